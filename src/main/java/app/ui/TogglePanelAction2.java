/*
 * Menu toggle for the view manager's selection panel. It flips the panel mode, shows as checked
 * while the panel is visible, and is disabled when the selection model is fixed.
 */
package app.ui;

public class TogglePanelAction2 extends MenuSubmenuModel {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.configure(context, ActionIdentifiers.TOGGLE_PANEL, params);
    }

    @Override
    public void performAction(FileSelection view, int style) {
        getParentContext().getViewManager().getSelectionModel().toggleMode();
    }

    @Override
    public boolean checkEnabled() {
        return !getParentContext().getViewManager().getSelectionModel().isFixed();
    }

    @Override
    public boolean isToggle() {
        return getParentContext().getViewManager().getSelectionModel().isVisible();
    }

}
