/*
 * Runnable that calls the application's onReady, which marks it ready and queues the update check.
 */
package app.ui;

class StartupTask implements Runnable {

    final FacadeApplication app;
    
    StartupTask(FacadeApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.onReady ();
    }
}
