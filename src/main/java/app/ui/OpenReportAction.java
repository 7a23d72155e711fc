/*
 * Menu action that opens ComputerActions view 6 in the shell of the parent context's view.
 */
package app.ui;

public class OpenReportAction extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return super.init(origin, ActionIdentifiers.OPEN_REPORT, selection);
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) {
        ComputerActions.open(getWorkbench(), ((ShellView)getParentContext().getView()).getControl().getShell(), 6);
    }
}
