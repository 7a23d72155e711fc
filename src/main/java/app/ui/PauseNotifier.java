/*
 * Listener visitor that passes the context's paused flag to each StatusProvider through setActive.
 */
package app.ui;

class PauseNotifier implements ListenerVisitor {
	final SyncContext manager;

	PauseNotifier(SyncContext context) {
		manager = context;
	}

	public void notifyPaused(StatusProvider provider) {
		provider.setActive(manager.paused);
	}

	@Override
	public void visit(Object l) {
		notifyPaused((StatusProvider) l);
	}
}
