package app.ui;

/**
 * Context of a browser window opened for a logged-in user session: the session and the
 * presenter of the window's dialogs.
 */
public class ItemKey {
	private final UserSession2 session;
	private final DialogPresenter frame;

	public ItemKey(UserSession2 session, DialogPresenter frame) {
		this.session = session;
		this.frame = frame;
	}

	public UserSession2 getUserSession() {
		return session;
	}

	public UserSession2 getApplication() {
		return session;
	}

	public Session2 getSession() {
		return session.getSyncController();
	}

	public GroupModel getGroupModel() {
		return session.getUserContext();
	}

	/** The model of the account's own groups and contacts. */
	public GroupModel getAccount() {
		return session.getUserContext();
	}

	public TaskExecutor getUserData() {
		return session.getUserData();
	}

	public TaskExecutor getExecutor() {
		return session.getUserData();
	}

	public Node fetch(Path path, Password2 password, boolean allowLocation, boolean promptForPassword)
			throws InterruptedException, NoMatchFoundException, ContentException {
		return getSession().fetch(path, password, allowLocation, promptForPassword);
	}

	public EventBus2 getEventBus() {
		return UserSession3.eventBus();
	}
}
