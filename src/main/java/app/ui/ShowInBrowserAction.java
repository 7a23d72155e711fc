/*
 * Opens the selected backup's remote folder in the browser and closes the controller's shell. The
 * target location is tried first and the source second. Only LanladexAccessRule locations resolve,
 * by looking up their endpoint in the current session and wrapping the entry as a folder.
 */
package app.ui;

public class ShowInBrowserAction extends ContextAction2 {

    public ShowInBrowserAction(SyncController context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages.getString("ShowInLanladexAction.text");
    }

    @Override
    public String getToolTipText() {
        return this.getText();
    }

    @Override
    public void execute() {
        try {
            BackupInfo backup = this.getContext().getSyncSelection();
            RemoteNode node = this.resolveNode(backup.getTargetLocation());
            // If neither side resolves, nothing happens and the shell stays open.
            if (node == null) {
                node = this.resolveNode(backup.getSourceLocation());
            }

            if (node != null) {
                this.getContext().getPresenter().getBrowserState().openNode(node);
                this.getContext().getShell().close();
            }
        } catch (ContentException e) {
            (new ErrorDialog2(this.getContext().getShell(), new UserException(e, false))).open();
        }

    }

    @Override
    public boolean isAvailable() {
        return this.getContext().getSyncSelection() != null;
    }

    private RemoteNode resolveNode(Location location) {
        if (location instanceof LocalPath) {
            return null;
        } else {
            if (location instanceof LanladexAccessRule) {
                try {
                    return ResourceNode.wrapFolder((EntryNode) Session2.getCurrent().getEntryByRef(((LanladexAccessRule) location).getEndpoint()));
                } catch (NotLoggedInException e) {
                    // A missing login is rethrown unchecked, so the ContentException dialog in
                    // execute does not show it.
                    throw new RuntimeException(e);
                }
            }

            return null;
        }
    }

}
