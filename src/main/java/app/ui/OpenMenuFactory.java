/*
 * Menu action that opens the first selected transfer, enabled in step with the pane's open button;
 * init must run before use, since it stores the pane both methods read, and it returns this.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

public class OpenMenuFactory extends MenuAction {
    private TransferWindowPane transferPane;

    public MenuAction init(BrowserContext context, ViewContext viewContext, TransferWindowPane transferPane) {
        super.init(context, Messages.getString("DownloadsPane.open"), viewContext);
        this.transferPane = transferPane;
        return this;
    }

    private FileView<?>[] getTransfers() {
        return transferPane.getSelectedTransfers();
    }

    @Override
    protected boolean checkEnabled() {
        return this.transferPane.openButton.isEnabled();
    }

    @Override
    protected void performAction(FileSelection selection, int index) {
        // Only the first selected transfer is opened, with false passed to open.
        this.getTransfers()[0].open(false);
    }
}
