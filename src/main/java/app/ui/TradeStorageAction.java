package app.ui;

/**
 * Opens the buy and trade storage dialog.
 */
public class TradeStorageAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, Messages.getString("BuyTradeFacade.Title"), view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        getApplication().showBuyTrade(getShell(), new BuyTradeFacade(getWorkbench()), false);
    }
}
