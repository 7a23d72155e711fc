package app.ui;

/**
 * Navigates the browser to the parent of the current location.
 */
public class NavigateUpAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, ActionIdentifiers.NAVIGATION_PARENT_ACTION, params);
    }

    @Override
    protected void performAction(FileSelection selection, int style) throws UserException {
        getParentContext().getBrowserState().goUp();
    }

    @Override
    protected boolean checkEnabled() throws ContentException {
        return getParentContext().getBrowserState().getCurrentNode().getParent() != null;
    }
}
