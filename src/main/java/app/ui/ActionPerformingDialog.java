/*
 * Folder selection pane tied to a CreateSyncDialog. After the base onAction runs, the selected
 * node's remote node is set on that dialog's model, and a ContentException from this is rethrown
 * as a UserException. With no node selected the model is left unchanged.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ActionPerformingDialog extends FolderSelectionPane {
    final CreateSyncDialog panel;

    ActionPerformingDialog(CreateSyncDialog panel, Shell parentShell, FolderSelectionFacade context) {
        super(parentShell, context);
        this.panel = panel;
    }

    @Override
    protected void onAction() throws InterruptedException, OperationException, TaskAbortException, UserException {
        super.onAction();
        if (getSelectedNode() != null) {
            try {
                panel.getModel().setLanladexNode(getSelectedNode().getRemoteNode());
            }
            catch (ContentException ex) {
                throw new UserException(ex);
            }
        }
    }
}
