/*
 * Ends the whole JVM with exit status 1 when run.
 */
package app.ui;

class ExitRunnable implements Runnable {
    final AppLauncher launcher;

    ExitRunnable(AppLauncher appLauncher) {
        this.launcher = appLauncher;
    }

    @Override
    public void run() {
        System.exit(1);
    }
}
