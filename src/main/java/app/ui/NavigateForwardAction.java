package app.ui;

/**
 * Moves the browser one step forward in its history.
 */
public class NavigateForwardAction extends MenuSubmenuModel {

    @Override
    public MenuSubmenuModel bindContext(BrowserContext context, ViewContext params) {
        return super.configure(context, ActionIdentifiers.NAVIGATION_FACADE_1, params);
    }

    @Override
    protected void performAction(FileSelection selection, int style) {
        getParentContext().getBrowserState().goForward();
    }

    @Override
    protected boolean checkEnabled() {
        return getParentContext().getBrowserState().hasForward();
    }
}
