/*
 * Runnable that runs the application's update checker each time it is executed.
 */
package app.ui;

class CheckTask implements Runnable {

    final FacadeApplication app;

    CheckTask(FacadeApplication app) {
        super();
        this.app = app;
    }

    @Override
    public void run() {
        app.checker.check();
    }
}
