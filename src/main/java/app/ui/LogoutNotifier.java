package app.ui;

/**
 * Class that serves as a callback for "logout of user" events
 *
 */
class LogoutNotifier implements TreeMountTask {
    final DirectAccessService directAccess;

    LogoutNotifier(DirectAccessService directAccess) {
        this.directAccess = directAccess;
    }

    @Override
    public void onStart() {
        // Runs only after startup, when the service has been created.
        directAccess.getService().notifyLogout();
    }
}
