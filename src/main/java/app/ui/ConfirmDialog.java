package app.ui;

/**
* A message in a confirmation dialog, associated with a node it can affect.
*/
class ConfirmDialog extends ErrorDetail2 {

    final StatusItem handler;

    final ShellView item;

    final StatusService owner;

    ConfirmDialog(StatusService outer, String message, boolean warning, ResourceIcon icon, ResourceIcon warningIcon, StatusItem handler, ShellView item) {
        super(message, warning, icon, warningIcon);
        this.owner = outer;
        this.handler = handler;
        this.item = item;
    }

    /**
     * Handle the option selected by the user, then remove the handler from the owner and update the UI.
     * If the option "run" is selected, the handler's action is run asynchronously on the associated item.
     *
     * @param hint the option selected by the user
     */
    @Override
    public void setHint(String hint) {
        // "run" runs the handler's action on the UI thread later, "ignore" runs
        // handler.runAction() at once, and any other hint just dismisses.
        if ("run".equals(hint)) {
            FacadeApplication.asyncExec(new RunAction(this));
        }
        else if ("ignore".equals(hint)) {
            handler.runAction();
        }
        // The handler is removed and the UI updated whatever the option was.
        owner.statusItems.remove(handler);
        owner.scheduleUpdate();
    }

}
