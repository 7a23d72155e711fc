package app.ui;

public class TogglePanelAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, ActionIdentifiers.VIEW_DOWNLOADS_ACTION, params);
    }

    @Override
    protected void performAction(FileSelection view, int style) {
        if (DownloadsWindow.isOpen()) {
            DownloadsWindow.closeWindow();
        } else {
            DownloadsWindow.show(getParentContext());
        }
    }

    @Override
    public boolean isToggle() {
        return DownloadsWindow.isOpen();
    }

}
