package app.ui;

/**
 * A Runnable which calls the ViewManager's refresh() method of the main window, if there is one.
 */
class RefreshTask8 implements Runnable {

    final StatusService owner;

    RefreshTask8(StatusService outer) {
        owner = outer;
    }

    @Override
    public void run() {
        // Does nothing when there is no main window.
        BrowserContext mainWindow = FacadeApplication.getRootApp().getBrowserContext();
        if (mainWindow != null) {
            mainWindow.getViewManager().refresh();
        }
    }

}
