/*
 * Menu toggle that shows or hides the bound context's sidebar and shows as checked while the
 * sidebar is visible.
 */
package app.ui;

public class ToggleSidebarAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, ActionIdentifiers.TOGGLE_SIDEBAR, params);
    }

    @Override
    public void performAction(FileSelection view, int style) {
        getParentContext().toggleSidebar();
    }

    @Override
    public boolean isToggle() {
        return getParentContext().isSidebarVisible();
    }

}
