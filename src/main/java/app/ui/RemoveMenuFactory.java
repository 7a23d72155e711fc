/*
 * Menu action whose enabled state comes from the pane's canRemoveSelection and whose icon is the
 * control_play resource; init sets the label, stores the pane and returns this.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

public class RemoveMenuFactory extends MenuAction {
    private TransferWindowPane transferPane;

    public MenuAction init(BrowserContext context, ViewContext viewContext, TransferWindowPane transferPane) {
        super.init(context, Messages.getString("DownloadsPane.2"), viewContext);
        this.transferPane = transferPane;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        return this.transferPane.canRemoveSelection();
    }

    @Override
    protected void performAction(FileSelection selection, int index) {
        // Every selected item must be an UploadEntry, otherwise the cast throws
        // ClassCastException; each gets touchTime in selection order.
        DownloadItem[] selectedItems = this.transferPane.getSelectedItems();
        for (DownloadItem item : selectedItems) {
            ((UploadEntry)item).touchTime();
        }
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("download/control_play.png");
    }
}
