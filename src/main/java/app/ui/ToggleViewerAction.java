/*
 * Menu toggle for the UploadWindow: it closes the window when open and otherwise opens it for the
 * bound context. Its checked state mirrors whether the window is open.
 */
package app.ui;

public class ToggleViewerAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, ActionIdentifiers.TOGGLE_VIEWER, params);
    }

    @Override
    protected void performAction(FileSelection view, int style) {
        if (UploadWindow.isOpen()) {
            UploadWindow.closeIfOpen();
        } else {
            UploadWindow.open(getParentContext());
        }
    }

    @Override
    public boolean isToggle() {
        return UploadWindow.isOpen();
    }

}
