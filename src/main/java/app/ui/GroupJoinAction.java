/*
 * Notice action that lets the user ask to join the group currently selected in the view. When the
 * hint fires, it prompts for a message and passes it to the group's join call.
 */
package app.ui;

class GroupJoinAction extends ErrorDetail2 {
    final GroupTreeController view;

    GroupJoinAction(GroupTreeController view, String title, boolean clickable) {
        super(title, clickable);
        this.view = view;
    }

    @Override
    public void setHint(String urlFragment) {
        // Only a Group2 selection acts; any other item, or none, leaves the action without effect.
        final AbstractFileItem2 item = view.selectionHandler.getBase().getLocalItem();
        if (item instanceof Group2) {
            final Group2 group = (Group2) item;
            try {
                // The dialog's header and explanation both name the group, and the answer starts
                // empty.
                final String message = FacadeApplication.getRootApp().promptText(
                        ((ShellView) view.getController().getListener()).getControl(),
                        Messages.getString("GroupJoinGroupHeaderAction.1",
                                group.getNameString()), Messages.getString(
                                "GroupJoinGroupHeaderAction.why", group.getNameString()), "");
                try {
                    // A join failure is reported separately from a prompt failure, but both reach
                    // the user through showError.
                    group.join(view.getController(), message);
                } catch (ContentException e) {
                    view.getController().showError(new UserException(e));
                }
            } catch (ContentException e) {
                view.getController().showError(new UserException(e));
            } catch (TaskAbortException e) {
            }
        }
    }
}
