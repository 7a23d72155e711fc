package app.ui;

public class ExitAction extends MenuItemModel {
    @Override
    public MenuItemModel bindContext(BrowserContext origin, ViewContext selection) {
        return super.init(origin, ActionIdentifiers.EXIT, selection);
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) {
        FacadeApplication.tryClose(false);
    }
}
