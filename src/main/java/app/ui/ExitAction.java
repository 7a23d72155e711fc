/*
 * Menu action under the EXIT identifier that asks the application to close through
 * FacadeApplication.tryClose(false).
 */
package app.ui;

public class ExitAction extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return super.init(origin, ActionIdentifiers.EXIT, selection);
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) {
        FacadeApplication.tryClose(false);
    }
}
