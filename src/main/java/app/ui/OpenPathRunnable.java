/*
 * Opens a location through the launcher, then prints the loaded line for it; runMainLoop schedules
 * it.
 */
package app.ui;

class OpenPathRunnable implements Runnable {
    final String path;
    final AppLauncher launcher;

    OpenPathRunnable(AppLauncher appLauncher, String str) {
        this.launcher = appLauncher;
        this.path = str;
    }

    @Override
    public void run() {
        this.launcher.openLocation(this.path);
        System.out.println(AppLauncher.loadedMessage(this.path));
    }
}
