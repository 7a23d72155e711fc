/*
 * Menu action for the transfer pane that opens a browser at the first selected transfer's local
 * item. init must run before use: it sets the label, stores the pane that both the enabled check
 * and the action read, and returns this for chaining.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

public class DownloadMenuFactory extends MenuAction {
    private TransferWindowPane transferPane;

    public MenuAction init(BrowserContext context, ViewContext viewContext, TransferWindowPane transferPane) {
        super.init(context, Messages.getString("DownloadsPane.ShowInLanladex"), viewContext);
        this.transferPane = transferPane;
        return this;
    }

    private FileView<?>[] getTransfers() {
        return transferPane.getSelectedTransfers();
    }

    @Override
    protected boolean checkEnabled() {
        // Enabled exactly when the pane's show-in-app button is enabled, keeping menu and button
        // in step.
        return this.transferPane.showInAppButton.isEnabled();
    }

    @Override
    protected void performAction(FileSelection selection, int index) throws ContentException {
        // Uses only the first selected transfer and opens a browser on its node inside its parent;
        // ContentException goes to the caller.
        FileView<?> transfer = this.getTransfers()[0];
        BrowserLauncher launcher = new BrowserLauncher(this.getParentContext().getHost(), transfer.getLocalItem().getParentItem(), transfer.getLocalItem());
        launcher.open();
    }
}
