package app.ui;

/**
 * Opens the storage purchase page for the signed-in account.
 */
public class BuyStorageAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, Messages.getString("BuyTradeFacade.princingpage"), view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) throws ContentException {
        StorageNode node = getSession().getNodeSpace().getStorageNode();
        String url = new StorageSubscriptionModel(getWorkbench(), node.getFolderQuota(), node).getPriceLabel();
        showMessage(getDisplay(), url, false);
    }
}
