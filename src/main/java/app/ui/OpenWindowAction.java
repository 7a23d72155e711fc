/*
 * Tray menu entry that opens the main window with a null location, ignoring both arguments and the
 * stored manager.
 */
package app.ui;

class OpenWindowAction extends MenuAction {

    final SystrayManager manager;

    OpenWindowAction(SystrayManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void performAction(FileSelection ignore, int arg) {
        AppLauncher.getInstance().openLocation(null);
    }

    @Override
    public String getName() {
        return Messages.getString("Systray.13");
    }
}
