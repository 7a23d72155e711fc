/*
 * Turns the storage's boolean online signal into ConnectionState updates. The constructor
 * registers with the storage, and each change pushes a freshly computed state to every registered
 * listener through the visitor callback.
 */
package app.ui;

public class OnlineStatusMonitor implements ListenerVisitor, BooleanListener2 {
    private final OnlineState connection;

    private final ListenerList<ConnectionStateListener> listeners = new ListenerList<>();

    public OnlineStatusMonitor(AppContext context) {
        this.connection = context.getStorage();
        connection.addListener(this);
    }

    public ConnectionState getState() {
        // Connecting counts as online, so this method never returns CONNECTING.
        boolean online = connection.isOnline() || connection.isConnecting();
        return online ? ConnectionState.ONLINE : ConnectionState.OFFLINE;
    }

    public void addListener(ConnectionStateListener connectionStateListener) {
        listeners.add(connectionStateListener);
    }

    public void removeListener(ConnectionStateListener connectionStateListener) {
        listeners.remove(connectionStateListener);
    }

    @Override
    public void onStateChanged(boolean isOnline) {
        // The boolean argument is ignored; each listener gets getState read anew.
        listeners.visitAll(this);
    }

    public void notifyListener(ConnectionStateListener client) {
        client.onStateChanged(getState());
    }

    @Override
    public void visit(Object listener) {
        notifyListener((ConnectionStateListener) listener);
    }
}
