package app.ui;

/**
 * When called from OnlineStatusMonitor, the state is only ever ONLINE or OFFLINE.
 */
public interface ConnectionStateListener {
    /**
     * Called whenever the state changes.
     */
    public void onStateChanged(ConnectionState state);
}
