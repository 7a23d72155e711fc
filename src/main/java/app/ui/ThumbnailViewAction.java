/*
 * Menu toggle that switches the bound context to thumbnail view. It is always enabled and shows as
 * checked when the current section's view mode is THUMB.
 */
package app.ui;

public class ThumbnailViewAction extends MenuSubmenuModel {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.configure(context, ActionIdentifiers.THUMBNAIL_VIEW, params);
    }

    @Override
    protected void performAction(FileSelection view, int style) {
        getParentContext().setViewMode(ViewMode.THUMB);
    }

    @Override
    protected boolean checkEnabled() {
        return true;
    }

    @Override
    public boolean isToggle() {
        return getParentContext().getViewMode(getParentContext().getBrowserState().getSection()) == ViewMode.THUMB;
    }

}
