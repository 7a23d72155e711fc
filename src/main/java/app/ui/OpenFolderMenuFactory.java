/*
 * Menu action for the transfer pane, enabled in step with its show-on-disk button; init must run
 * first, since it sets the label and stores the pane, and it returns this.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import java.io.File;

public class OpenFolderMenuFactory extends MenuAction {
    private TransferWindowPane transferPane;

    public MenuAction init(BrowserContext context, ViewContext viewContext, TransferWindowPane transferPane) {
        super.init(context, Messages.getString("DownloadsPane.ShowOnDisk"), viewContext);
        this.transferPane = transferPane;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        return this.transferPane.showOnDiskButton.isEnabled();
    }

    @Override
    protected void performAction(FileSelection selection, int index) {
        // Reads only the first selected item; with a null file nothing happens, otherwise the
        // pane's display and the parent folder's path go to the ImageLookup service's removeImage.
        File file = this.transferPane.getSelectedItems()[0].getFile();
        if (file != null) {
            FacadeApplication.getService(ImageLookup.class).removeImage(this.transferPane.getControl().getDisplay(), file.getParentFile().getPath());
        }
    }
}
