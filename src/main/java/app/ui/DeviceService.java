package app.ui;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Wires the device registry, the user certificate service and the sync service to a session.
 */
public class DeviceService {
	private DeviceDiscoveryManager syncService;
	UserCertificateService certificateService;
	private DeviceRegistryImpl registry;
	private DiscoveryFactory ownedFactory;

	/**
	 * Builds the services, then binds them to the session; the single-argument form leaves
	 * initialize to the caller.
	 */
	public DeviceService(UserSession2 session, SyncContext context) {
		this(context);
		initialize(session);
	}

	/**
	 * Discovers devices through a roof client factory of its own, released on dispose.
	 */
	public DeviceService(SyncContext context) {
		this(FacadeApplication.createRoofClientFactory(), true);
	}

	protected DeviceService(DiscoveryFactory discoveryFactory) {
		this(discoveryFactory, false);
	}

	private DeviceService(DiscoveryFactory discoveryFactory, boolean owned) {
		this.registry = new DeviceRegistryImpl();
		this.certificateService = new UserCertificateService();
		this.syncService = new DeviceDiscoveryManager(certificateService, registry, discoveryFactory);
		this.ownedFactory = owned ? discoveryFactory : null;
	}

	/**
	 * Order matters: the factory and models are set before the renewal task runs, 60 seconds
	 * later, and reads the user element.
	 */
	public void initialize(UserSession2 session) {
		session.getSyncController().getCache().addFactory(new ElementFactory2(session.getSyncController()));
		registry.setModel(session.getSyncController());
		certificateService.setModel(session.getSyncController());
		certificateService.scheduleRenewal(60 * 1000L);
		session.getUserContext().getListeners().add(syncService);
		syncService.scheduleDelayedUpdate(2200);

	}

	/**
	 * The immediate flag is not used; sync stops before the caches are cleared.
	 */
	public void dispose(boolean immediate) {
		syncService.dispose();
		registry.notifyLogout();
		if (ownedFactory != null)
			ownedFactory.dispose();
	}

	public DeviceDiscoveryManager getSyncService() {
		return syncService;
	}

	/**
	 * Returns whether the sync service is currently running.
	 */
	public boolean isSyncRunning() {
		return syncService.isSyncRunning();
	}

	public DeviceRegistryImpl getRegistry() {
		return registry;
	}

	/**
	 * Starts true and turns false after the first call, so only one load is ever tried.
	 */
	private Boolean authenticated = true;

	/**
	 * Loads the user element only on the first call; every later call returns false.
	 */
	public boolean authenticate() {

		// Locks on the Boolean object held by the field; the field is reassigned inside the block,
		// so a later caller may lock a different object.
		synchronized (authenticated) {
			if (!authenticated) {
				return false;
			}
			boolean enabled;
			try {
				certificateService.getUserElement().awaitReady(10 * 1000);
				// Returns true when the user data reports enabled.
				enabled = certificateService.getUserElement().getUserData().isEnabled();
				authenticated = false;
			} catch (ContentException ignore) {
				enabled = false;
				authenticated = false;
			}
			return enabled;
		}

	}

	/**
	 * Each call starts a new unpooled thread; the caller gets the result through the returned
	 * Future.
	 */
	public Future<Boolean> authenticateAsync() {
		AuthenticateTask callable = new AuthenticateTask(this);
		FutureTask<Boolean> task = new FutureTask<Boolean>(callable);
		new Thread(task).start();
		return task;
	}

	public Future<SetFlagOperation> loadDataAsync() {
		ShareFetchCallable callable = new ShareFetchCallable(this);
		FutureTask<SetFlagOperation> task = new FutureTask<SetFlagOperation>(callable);
		new Thread(task).start();
		return task;
	}

}
