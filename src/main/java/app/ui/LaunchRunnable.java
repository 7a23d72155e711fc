package app.ui;

/**
 * Deferred start of the command router; the start's command runs once a user is logged in. It
 * reads activeSession when the task runs, not when it is created.
 */
class LaunchRunnable implements Runnable {
    final AppContext3 context;
    final String[] args;
    final AppLauncher launcher;

    LaunchRunnable(AppLauncher appLauncher, AppContext3 context, String[] args) {
        this.launcher = appLauncher;
        this.context = context;
        this.args = args;
    }

    @Override
    public void run() {
        this.launcher.commandRouter.initializeOnLogin(this.context, this.launcher.activeSession, this.args, UserSession3.eventBus());
    }
}
