package app.ui;

/**
 * Owns a session's pending notifications: the store with its listeners, and the refresher that
 * fills it. When the account's settings change, the refresher starts over with them.
 */
public class PostedFilesManager implements Callback3 {
	private final ObserverList<FolderListener> listeners = new ObserverList<FolderListener>();
	private final NotificationStore store;
	private final NotificationRefresher2 refresher;

	public PostedFilesManager(UserSession session) {
		store = new NotificationStore(listeners, session.getExchangeHub());
		refresher = new NotificationRefresher2(session.getSyncState().getPreferences(), session, store);
	}

	public NotificationStore getLockMap() {
		return store;
	}

	public void addListener(FolderListener listener) {
		listeners.add(listener);
	}

	public void removeListener(FolderListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void invoke(Account account) {
		refresher.setSession(account);
	}

	public void dispose() {
		refresher.dispose();
		store.clear();
	}
}
