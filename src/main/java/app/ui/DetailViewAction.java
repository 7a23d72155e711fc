package app.ui;

public class DetailViewAction extends MenuSubmenuModel {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.configure(context, ActionIdentifiers.VIEW_DETAIL_ACTION, params);
    }

    @Override
    protected void performAction(FileSelection view, int style) {
        getParentContext().setViewMode(ViewMode.DETAIL);
    }

    @Override
    protected boolean checkEnabled() {
        return true;
    }

    @Override
    public boolean isToggle() {
        return getParentContext().getViewMode(getParentContext().getBrowserState().getSection()) == ViewMode.DETAIL;
    }

}
