package app.ui;

public class GoUpAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, ActionIdentifiers.GO_UP, params);
    }

    @Override
    protected void performAction(FileSelection view, int style) {
        // Delegates to the context, which forwards to its attached ShellView.
        getParentContext().goUp();
    }

}
