/*
 * Handles the create-folder button of the folder selection footer. When exactly one tree node is
 * selected, it opens the create-folder prompt for that node's remote folder. If the prompt returns
 * true, it shows a progress part and runs a CreateFolderCallback, which finishes the work on the
 * UI thread.
 */
package app.ui;

import com.lanladex.presentation.dialog.folder.FolderSelectionDialogFooterPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CreateFolderListener2 extends SelectionAdapter {

    final FolderSelectionDialogFooterPane owner;

    public CreateFolderListener2(FolderSelectionDialogFooterPane owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            final FileTreeNode node = this.owner.dialog.getSelectedNode();
            // getSelectedNode returns null unless exactly one item is selected, and in that case
            // nothing happens.
            if (node != null) {
                RemoteNode folder = node.getRemoteNode();
                ParentFolderName name = new ParentFolderName(this, folder);
                // A false result from the prompt skips the task entirely.
                if (FacadeApplication.getRootApp().showCreateFolder(FolderSelectionPane.getCreateButton(this.owner.dialog).getShell(), name)) {
                    ListPart creator = new ListPart(Messages.getString("FileCreateFolderAction.1"), null);
                    FacadeApplication.getRootApp().showListPart(FolderSelectionPane.getCreateButton(this.owner.dialog).getShell(), creator);
                    creator.runTask(new CreateFolderCallback(this, folder, name, node), true);
                }
            }
        } catch (ContentException ex) {
            // Content failures from reading the node or building the name model are reported to
            // the user, not thrown out of the event handler.
            FacadeApplication.getRootApp().reportError(new UserException(ex));
        }
    }
}
