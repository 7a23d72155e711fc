/*
 * Menu action that opens ComputerActions view 5 in the shell of the parent context's view.
 */
package app.ui;

public class OpenHistoryAction extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return super.init(origin, ActionIdentifiers.OPEN_HISTORY, selection);
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) {
        ComputerActions.open(getWorkbench(), ((ShellView)getParentContext().getView()).getControl().getShell(), 5);
    }
}
