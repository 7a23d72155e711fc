package app.ui;

/**
 * Moves the browser one step back in its history.
 */
public class NavigateBackAction extends MenuSubmenuModel {

    @Override
    public MenuSubmenuModel bindContext(BrowserContext context, ViewContext params) {
        return super.configure(context, ActionIdentifiers.NAVIGATION_FACADE_0, params);
    }

    @Override
    protected void performAction(FileSelection selection, int style) {
        getParentContext().getBrowserState().goBack();
    }

    @Override
    protected boolean checkEnabled() {
        return getParentContext().getBrowserState().hasBack();
    }
}
