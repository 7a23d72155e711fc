package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Context of a logged-in user session: the session, the presenter of its windows and dialogs,
 * and the session's services, which are made on first use.
 */
public class ItemKey {
	private final UserSession2 session;
	private final DialogPresenter frame;
	private IndexManager indexManager;
	private NotificationScheduler scheduler;
	private DeviceService deviceService;
	private final SyncComponents syncComponents;
	private DumpManager dumpManager;
	private SyncManager2 folderSync;
	private final List<MessageInfo> messages = new ArrayList<MessageInfo>();

	/**
	 * The session's sync and backup components are set going before the context becomes the
	 * presenter's context, which it stays until it is disposed.
	 */
	public ItemKey(UserSession2 session, DialogPresenter frame) {
		this.session = session;
		this.frame = frame;
		this.syncComponents = new SyncComponents(FacadeApplication.getService(BackupConfig.class), session);
		frame.setContext(this);
	}

	/** As above, with device services already made, as the startup wizard's device context. */
	public ItemKey(UserSession2 session, DialogPresenter frame, DeviceService deviceService) {
		this(session, frame);
		this.deviceService = deviceService;
	}

	/**
	 * The messages waiting for the session's window, which keeps the confirmed ones and shows
	 * them.
	 */
	public List<MessageInfo> getMessages() {
		return messages;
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

	public AbstractFileItem2 fetch(Path path, Password2 password, boolean allowLocation, boolean promptForPassword)
			throws InterruptedException, NoMatchFoundException, ContentException {
		return getSession().fetch(path, password, allowLocation, promptForPassword);
	}

	/**
	 * Asks the server to send the account's address a mail to verify it; the handler is given the
	 * address the mail went to.
	 */
	public void sendVerifyEmail(LabelHandler handler) {
		ResolvedTypeView context = session.getServiceContext();
		session.getKeyRing().sendSignature(handler, context.getOwnEg(), context.getAccount().getFilter());
	}

	public EventBus2 getEventBus() {
		return UserSession3.eventBus();
	}

	/** The device services of this session; null when devices are disabled. */
	public DeviceService getFacade() {
		return getDeviceService();
	}

	public DeviceService getApp() {
		return getDeviceService();
	}

	/** The session's model of groups, contacts and companies. */
	public Session2 getController() {
		return session.getSyncController();
	}

	/** The search indices of this session, created on first use. */
	public synchronized IndexManager getIndexManager() {
		if (indexManager == null) {
			try {
				indexManager = new IndexManager(SettingsHolder.getInstance(), session.serviceContext);
			} catch (ServiceException e) {
				throw new ContentException(e);
			}
		}
		return indexManager;
	}

	/** The dumps of this session, created on first use. */
	public synchronized DumpManager getDumpManager() {
		if (dumpManager == null)
			dumpManager = new DumpManager();
		return dumpManager;
	}

	/** The scheduler of this session's notification balloons, created on first use. */
	public synchronized NotificationScheduler getScheduler() {
		if (scheduler == null)
			scheduler = new NotificationScheduler(this);
		return scheduler;
	}

	/** The device services of this session, created on first use; null when devices are disabled. */
	public synchronized DeviceService getDeviceService() {
		if (deviceService == null && FacadeApplication.isDevicesEnabled()) {
			deviceService = new DeviceService(session, getSource());
		}
		return deviceService;
	}

	/** The session's sync filters. */
	public FilterSaver getFilterSaver() {
		return syncComponents.getScheduler();
	}

	/** The sync status of local files, shared by the device services and the windows. */
	public FileStatusTracker getStatusTracker() {
		return syncComponents.getDispatcher();
	}

	/** The session's sync and backup tasks, shared by the device services and the windows. */
	public SyncContext getSource() {
		return syncComponents.getTaskRunner();
	}

	/**
	 * The syncs of device folders with local folders, created on first use; null when devices are
	 * disabled.
	 */
	public synchronized SyncManager2 getFolderSync() {
		if (folderSync == null && getDeviceService() != null)
			folderSync = new SyncManager2(session, getDeviceService().getRegistry());
		return folderSync;
	}

	public DeviceService getDeviceManager() {
		return getDeviceService();
	}

	/** Ends the session: stops its services, disposes it and clears the presenter's context. */
	public synchronized void dispose(boolean auth) {
		if (indexManager != null)
			indexManager.cleanUp();
		if (folderSync != null)
			folderSync.dispose();
		if (deviceService != null)
			deviceService.dispose(auth);
		syncComponents.dispose();
		session.dispose(auth);
		frame.clearContext();
	}
}
