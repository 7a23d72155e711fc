/*
 * Tray menu entry that asks the application to close through tryClose(false), with a localized
 * label.
 */
package app.ui;

final class QuitAction extends MenuAction {
    
    @Override
    public void performAction(FileSelection parent, int style) {
        FacadeApplication.tryClose(false);
    }

    @Override
    public String getName() {
        return Messages.getString("Systray.14");
    }
}
