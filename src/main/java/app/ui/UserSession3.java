/*
 * Application object for a user session, created and registered with AppManager as a single
 * instance. It holds an online status monitor, transfer settings, the context's bandwidth events
 * and its own EventBus2. The login lifecycle is onLogin, which sets the session and posts
 * USER_LOGGED_IN, then notifyLogout, which saves, posts USER_LOGGED_OUT and clears the session.
 * Static accessors reach the instance through current(), which casts AppManager's registered
 * application.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class UserSession3 extends DomainApplication {

    private final OnlineStatusMonitor cache;
    private final TransferSettings settings;
    private final BandwidthMonitor2 rateLimiter;
    private final EventBus2 eventBus;
    private ItemFilter5 state;
    private UserSession2 login;
    private static NodeProvider factory;

    /**
     * Private, so instances come only from createWithNv. It also adds an OnlineStatusInfo to the
     * default handler registry.
     */
    private UserSession3(ErrorListener2 errorListener, AppContext3 appContext, IApplicationInfo info, AppContext2 nv, boolean dropOldData) throws IOException, InterruptedException, CacheLockException {
        super(errorListener, appContext, info, nv);

        this.cache = new OnlineStatusMonitor(this.appContext);
        this.settings = appContext.getConfig().getTransferSettings();
        this.rateLimiter = this.appContext.getEvents();
        this.eventBus = new EventBus2();
        ItemCollection registry = DefaultHandlerRegistry.getInstance();
        registry.add(new OnlineStatusInfo(this.appContext));
    }

    public void setState(ItemFilter5 state) {
        this.state = state;
    }

    public ItemFilter5 getState() {
        return this.state;
    }

    /**
     * True only when an application is registered and it is of this class.
     */
    public static boolean isInitialized() {
        return AppManager.isAppRegistered() && AppManager.getApplication() instanceof UserSession3;
    }

    public static UserSession3 create(ErrorListener2 errorListener, AppContext3 appContext, IApplicationInfo info, boolean dropOldData) throws IOException, InterruptedException, CacheLockException {
        return createWithNv(errorListener, appContext, info, new AppContext2(appContext, info), dropOldData);
    }

    /**
     * The check, the construction and the registration all run under the manager's lock. No other
     * code synchronized on the manager can therefore register between the check and this
     * registration.
     */
    public static UserSession3 createWithNv(ErrorListener2 errorListener, AppContext3 appContext, IApplicationInfo info, AppContext2 nv, boolean dropOldData) throws IOException, InterruptedException, CacheLockException {
        AppManager manager = AppManager.getInstance();
        UserSession3 app;
        synchronized (manager) {
            manager.ensureNotInitialized();
            app = new UserSession3(errorListener, appContext, info, nv, dropOldData);
            manager.registerApp(app);
        }
        return app;
    }

    /**
     * Reads the field once into a local, so the null check and the returned value agree even if a
     * logout clears the field meanwhile.
     */
    @Deprecated
    private UserSession2 requireLogin() throws NotLoggedInException {
        UserSession2 login = this.login;
        if (login == null)
            throw new NotLoggedInException();
        else
            return login;
    }

    @Deprecated
    public ItemListView getAccount() throws NotLoggedInException {
        return requireLogin().getGroupManager();
    }

    public String getUploadRate() {
        int uploadLimit = getUploadLimit();
        return Formatter.formatSize(uploadLimit) + "/s";
    }

    /**
     * The send buffer size caps the rate only when buffer adjustment is on. Rates below 3000
     * report as 0, so 2500 gives 0 and 5000 stays 5000 unless the cap is lower.
     */
    public int getUploadLimit() {
        int outRate = rateLimiter.getOutRate();
        if (settings.isBufferAdjusted())
            outRate = Math.min(outRate, settings.getSendBufferSize());
        if (outRate < 3000)
            outRate = 0;
        return outRate;
    }

    /**
     * Mirrors getUploadLimit for incoming traffic: it caps by the max buffer size only when the
     * adaptive buffer is on, zeroes rates below 3000 and appends "/s".
     */
    public String getDownloadRate() {
        int inRate = rateLimiter.getInRate();
        if (settings.isAdaptiveBuffer())
            inRate = Math.min(inRate, settings.getMaxBufferSize());
        if (inRate < 3000)
            inRate = 0;
        return Formatter.formatSize(inRate) + "/s";
    }

    /**
     * Returns null when nothing is registered, and throws ClassCastException when the registered
     * application is of another class.
     */
    public static UserSession3 current() {
        return (UserSession3) AppManager.getApplication();
    }

    @Deprecated
    public static UserSession2 currentLogin() throws NotLoggedInException {
        return current().requireLogin();
    }

    /**
     * setLoginState asserts that no login is held, so a previous session must be cleared by
     * notifyLogout first. The field is set before the event is posted, so handlers see a logged-in
     * session.
     */
    public void onLogin(UserSession2 login, GroupModel groupModel) {
        setLoginState(login);
        eventBus.postEvent(AppEvent.USER_LOGGED_IN, this, new Object[0]);
    }

    /**
     * Saves first, then notifies handlers on this thread while login is still set, and clears the
     * field only afterwards.
     */
    public void notifyLogout() {
        getService().save();
        eventBus.postEvent(AppEvent.USER_LOGGED_OUT, this, new Object[0]);
        this.login = null;
    }

    /**
     * Static, so the factory is shared across instances and independent of the registered
     * application.
     */
    public static void setFactory(NodeProvider factory) {
        UserSession3.factory = factory;
    }

    public static NodeProvider getFactory() {
        return factory;
    }

    public static OnlineStatusMonitor getCache() {
        return current().cache;
    }

    @Deprecated
    public static UserSettings currentSettings() throws NotLoggedInException {
        return currentLogin().getRepository();
    }

    /**
     * Idle when no one is logged in, or when the login reports ready.
     */
    public boolean isIdle() {
        UserSession2 login = this.login;
        return login == null || login.isReady();
    }

    /**
     * False while the queue handler has running transfers. Otherwise the result depends on whether
     * the task runner's poll returns null.
     */
    public boolean needsSetup() {
        if (DomainApplication.getQueue().getHandler().hasRunningTransfers())
            return false;
        return DomainApplication.getQueue().getTaskRunner().poll() == null;
    }

    public static EventBus2 eventBus() {
        return current().eventBus;
    }

    public EventBus2 getEventBus() {
        return eventBus;
    }

    private void setLoginState(UserSession2 login) {
        assert this.login == null;
        this.login = login;
    }

    public boolean isLoggedIn() {
        return login != null;
    }

    /**
     * Each lookup step tolerates a null link, so a missing service context yields "null (null)".
     * Otherwise the result is the handle followed by the root id in parentheses.
     */
    @Override
    protected String getUserInfo() {
        String userInfo;
        UserSession2 login = this.login;
        if (login != null) {
            ResolvedTypeView serviceContext = login.getServiceContext();
            RoomIdentity identity = serviceContext != null ? serviceContext.getAccount().getIdentity() : null;
            Handle handle = identity != null ? identity.getIdentity() : null;
            ShareManager share = serviceContext != null ? serviceContext.getRoster() : null;
            ElementKey id = share != null ? share.getRootId() : null;
            userInfo = handle + " (" + id + ")";
        } else {
            userInfo = "not logged in";
        }
        return userInfo;
    }
}
