/*
 * An online flag and a connecting flag with listeners. setOnline always clears connecting, but it
 * visits every listener only when online actually changes. Each listener gets the new value
 * through visit and notifyListener.
 */
package app.ui;

public class OnlineState implements ListenerVisitor {
	private boolean online;
	private boolean connecting;
	private ListenerList<BooleanListener2> listeners;

	public OnlineState(boolean connecting) {
		this.listeners = new ListenerList<BooleanListener2>();
		this.connecting = connecting;
		// Starts offline. The argument only marks whether a connection attempt is under way, so
		// the text reads "offline (connecting)" for true.
		this.online = false;
	}

	public boolean isOnline() {
		return this.online;
	}

	public boolean isConnecting() {
		return this.connecting;
	}

	public void setOnline(boolean online) {
		this.connecting = false;
		// Setting the same value again notifies no one.
		if (this.online != online) {
			this.online = online;
			this.listeners.visitAll(this);
		}
	}

	public void notifyListener(BooleanListener2 listener) {
		listener.onStateChanged(online);
	}

	public void addListener(BooleanListener2 listener) {
		this.listeners.add(listener);
	}

	@Override
	public String toString() {
		return (this.online ? "online" : "offline")
				+ (this.connecting ? " (connecting)" : "");
	}

	@Override
	public void visit(Object listener) {
		this.notifyListener((BooleanListener2)listener);
	}
}
