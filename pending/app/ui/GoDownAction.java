package app.ui;

public class GoDownAction extends MenuItemModel {

    @Override
    public MenuItemModel bindContext(ActionContext context, ActionParams params) {
        return super.init(context, ActionIdentifiers.GO_DOWN, params);
    }

    @Override
    protected void performAction(ActionTarget view, int style) {
        // Delegates to the context, which forwards to its attached ControlView.
        getParentContext().goDown();
    }

}
