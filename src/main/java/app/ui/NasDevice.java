/*
 * Represents one network storage device as a node in the file tree and manages its connection, its
 * shares and its settings. A RemoteDeviceConnection and an ICapabilities object created in the
 * constructor carry the link; resetConnection starts capabilities.reconnect, marks the connecting
 * flag and hands the result to a ReconnectCallback on the executor. The shares map, filled by
 * ShareInitializer once the device is initialized and welcomed, supplies the root folders, child
 * counts and summed space. applySettings keeps the stored account in step with the device, and
 * listeners learn of changes through fireEvent.
 */
package app.ui;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.remoteaccess.DeviceLocallyAvailableException;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NasDevice extends BaseItem implements IConnectionListener, TransferItem, FolderSource, Node3 {
    static final Logger log = LoggerFactory.getLogger(NasDevice.class);
    public static final Path DEVICES_PATH;

    static {
        try {
            // The Path constructor throws a checked exception, so it is wrapped in a
            // RuntimeException and a bad name fails class initialization.
            DEVICES_PATH = new Path("Devices");
        } catch (InvalidFileNameException i) {
            throw new RuntimeException(i);
        }
    }

    /**
     * The wait text in parentheses with a leading space, ready to be appended to a label.
     */
    public static final String WAIT_SUFFIX = " (" + Messages.getString("DevicesContext.waitText") + ")";

    /**
     * Keyed by share name for getShare; a concurrent map because ShareInitializer runs on the
     * executor while UI callers iterate over it.
     */
    ConcurrentHashMap<String, ShareNode> shares = new ConcurrentHashMap();
    protected DeviceAccount2 deviceModel;
    private ICapabilities capabilities;
    private boolean localFlag = false;
    private boolean flagX = false;
    private boolean flagY = false;
    protected boolean initialized = false;
    /**
     * Starts true and is refreshed by updateWelcomeStatus; initShares and isAuthenticationRequired
     * depend on it.
     */
    protected boolean welcomeDone = true;
    private boolean fileIoCapable = false;
    private RemoteDeviceConnection deviceConnection;
    private GeneralInfo generalInfo;
    private final FileEventBroadcaster eventDispatcher = new FileEventBroadcaster();
    /**
     * Creation time, used for the 90-second window in isOfflineOrRecent.
     */
    private final long connectStartTime;
    ScheduledExecutorService executor;
    DiscoveryContext serviceContext;
    /**
     * Proxies registered through setInterface; getInterface checks this map before asking the
     * capabilities.
     */
    private Map<Class<?>, Object> interfaceCache = new HashMap();
    /**
     * Set by resetConnection while a reconnect is in progress; isConnected reports false while it
     * is true.
     */
    AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Ensures the missing-root-folders warning is logged only once per device.
     */
    private AtomicBoolean rootWarningLogged = new AtomicBoolean(false);
    /**
     * Starts at zero total and zero used until updateSpaceInfo sums the shares.
     */
    private StorageQuota spaceInfo = new StorageQuota(0L, 0L);
    /**
     * The most recent reconnect future, kept so a forced reset can cancel it.
     */
    private CheckedResultFuture<?, RoofException> pendingConnect;

    FileEventListener statusListener = new EventForwarder(this);

    protected NasDevice(DeviceAccount2 deviceModel, DiscoveryContext serviceContext, ListeningScheduledExecutorService executor, final IAuthenticationProvider authenticationProvider) {
        this.deviceModel = deviceModel;
        this.executor = executor;
        this.serviceContext = serviceContext;
        // The connection and the capabilities share the executor and the authentication provider,
        // so async work and later logins use the same sources.
        this.deviceConnection = new RemoteDeviceConnection(deviceModel.getDeviceId(), serviceContext.getContext().getKeyProvider(), authenticationProvider);
        this.deviceConnection.setAsyncExecutor(executor);
        this.capabilities = new Capabilities();
        this.capabilities.setAsyncExecutor(executor);
        this.capabilities.setDeviceConnection(deviceConnection);
        this.capabilities.setAuthenticationProvider(authenticationProvider);
        this.connectStartTime = System.currentTimeMillis();
    }

    // not offline, not yet connected and created less than 90 seconds ago
    public boolean isOfflineOrRecent() {
        // Example: created at time t and neither offline nor connected gives true at t+60000 and
        // false from t+90000 on, because the comparison is strict.
        return deviceConnection.currentState() != ConnectionState.OFFLINE && !isConnected() && connectStartTime + 90000 > System.currentTimeMillis();
    }

    void setLocalAddress(InetAddress address) {
        log.debug("setting local address for " + getLocation() + " " + getDeviceId() + " address:" + address);
        deviceConnection.setLocalAddress(address);
    }

    final void scheduleRefresh() {
        executor.execute(new DeviceInitializer(this));
    }

    void updateWelcomeStatus() {
        try {
            if (isLocal()) {
                // Only local devices are asked; a remote device is always treated as welcomed, and
                // on a RoofException the previous value is kept.
                welcomeDone = getInterface(IWelcomeXpInterface.class).get_welcome_done();
            } else {
                welcomeDone = true;
            }
        } catch (RoofException e) {
            log.warn("could not update welcome status for device: " + getLabel(), e);
        }
    }

    final void initShares() {
        // Shares are loaded only after initialization and the welcome step; otherwise this call
        // does nothing.
        if (initialized && welcomeDone) {
            log.debug("initializing shares for device " + this);
            executor.execute(new ShareInitializer(this));
        }
    }

    /**
     * Sums total and used space over all shares; for example shares of 100/40 and 50/10 give
     * 150/50. A new StorageQuota replaces the old one, so readers never see a half-updated pair.
     */
    final void updateSpaceInfo() {
        long total = 0L;
        long used = 0L;
        for (ShareNode share : shares.values()) {
            total += share.getRange().getTotalSpace();
            used += share.getRange().getUsedSpace();
        }
        spaceInfo = new StorageQuota(total, used);
    }

    public List<FileNode3> getRootFolders() {
        if (BuildFlags.debugFlag && isWritable() && shares.isEmpty()) {
            if (!rootWarningLogged.getAndSet(true)) {
                log.warn("no root folders for " + getLocation() + ". http://bugs.example/view.php?id=8054");
            }
        }
        ArrayList<FileNode3> roots = new ArrayList();
        for (ShareNode share : shares.values()) {
            try {
                // A share whose children cannot be read is skipped, so the list can be partial;
                // the order follows the map's iteration, not share names.
                Collections.addAll(roots, share.getChildren(false, new byte[0]));
            } catch (ContentException ignored) {
            }
        }
        return roots;
    }

    public FileName getDeviceNode() {
        try {
            return new FileName(deviceModel.getDisplayName());
        } catch (InvalidFileNameException e) {
            // A display name that is not a valid file name gives null, which then shows up in log
            // messages that use it.
            return null;
        }
    }

    @Override
    public long getModificationDate() {
        return 0;
    }

    @Override
    public long clampModificationDate(long epochTime) {
        return getModificationDate();
    }

    @Override
    public Role2 getAttributes() {
        return Role2.READER;
    }

    @Override
    public Path getSecondaryRef() {
        // Places the device under the fixed Devices path, using its display name as the last
        // segment; getPrimaryRef returns the same path.
        return new Path(DEVICES_PATH, getPath());
    }

    @Override
    public Path getPrimaryRef() {
        return getSecondaryRef();
    }

    @Override
    public String getLocation() {
        return deviceModel.getDisplayName();
    }

    @Override
    public byte getStatus() {
        return 7;
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    public RoofItemKey getDeviceRoot() {
        return RoofItemKey.forDevice(getDeviceId());
    }

    @Override
    public FileNode3[] getChildren(boolean hidden, byte... flags) {
        // Both arguments are ignored; the result is always the current root folders of all shares.
        List<FileNode3> rootFolders = getRootFolders();
        return rootFolders.toArray(new FileNode3[rootFolders.size()]);
    }

    @Override
    public FileName getPath() {
        return FileName.createFromTruncated(deviceModel.getDisplayName());
    }

    @Override
    public boolean isShared() {
        return false;
    }

    @Override
    public RemoteNode getRootFolder() {
        return this;
    }

    @Override
    public FolderView2[] listChildren(boolean parse) {
        return new NodeListSource[]{new NodeListSource(getChildren(false, (byte) 0))};
    }

    @Override
    public int countChildren() {
        return getRootFolders().size();
    }

    @Override
    public void refresh() {
        scheduleRefresh();
    }

    @Override
    public FolderType getContext() {
        return null;
    }

    @Override
    public boolean canRead() {
        return getRootFolders().size() > 0;
    }

    @Override
    public boolean hasChildren() {
        // The flag bytes reach getChildren, which ignores them, so this is true whenever any share
        // has a readable child.
        return getChildren(false, (byte) 15, (byte) 18).length > 0;
    }

    @Override
    public void addChangeListener(FileEventListener listener) {
        eventDispatcher.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(FileEventListener listener) {
        eventDispatcher.removeChangeListener(listener);
    }

    @Override
    public void addDeleteListener(FileEventListener listener) {
        eventDispatcher.addDeleteListener(listener);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void removeDeleteListener(FileEventListener listener) {
        eventDispatcher.removeDeleteListener(listener);
    }

    @Override
    public void fireEvent(Category category, Object data) {
        eventDispatcher.onFileEvent(this, category, data);
    }

    @Override
    public RemoteNode getParentFolder() {
        GroupModel userContext = serviceContext.getContext().getRoot();
        if (userContext == null) {
            return null;
        }
        return ResourceNode.wrapFolder(userContext);
    }

    @Override
    public DeviceType getSourceFolder() {
        return deviceModel.getLinkInfo();
    }

    @Override
    public long getSize() {
        return countChildren();
    }

    @Override
    public long clampCreationDate(long epochTime) {
        return getCreationDate();
    }

    @Override
    public FileNode3 lookup(FileName name) throws ContentException {
        // Linear scan over the root folders comparing paths; null when no folder matches.
        for (FileNode3 node : getRootFolders()) {
            if (name.equals(node.getPath())) {
                return node;
            }
        }
        return null;
    }

    @Override
    public RemoteNode getChild(FileName p) {
        return null;
    }

    @Override
    public boolean canAccess(FileName path) {
        return false;
    }

    @Override
    public String resolveName(String path) {
        return null;
    }

    @Override
    public void attach(ReportingMonitor m, FileNode3... r) {
    }

    @Override
    public String getQualifiedName(boolean fullyQualified) {
        return fullyQualified ? getPath().getTruncatedName() : getPath().getBaseNameTruncated();
    }

    public InetAddress getAddress() {
        return deviceConnection.getLocalAddress();
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Returns the local flag set by setLocalFlag, which also gates account registration in
        // applySettings and counts as claimed in isClaimed.
        return localFlag;
    }

    void setLocalFlag(boolean enabled) {
        this.localFlag = enabled;
    }

    public boolean isWelcomeDone() {
        return welcomeDone;
    }

    /**
     * @return the id of the device
     */
    public DeviceId getDeviceId() {
        return deviceModel.getDeviceId();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof NasDevice) {
            // Equality and hashCode both rest only on the device id, so two objects for the same
            // device are equal even if their display names differ.
            return ((NasDevice) other).getDeviceId().equals(getDeviceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getDeviceId().hashCode();
    }

    @Override
    public String getDisplayName(boolean shortName) {
        return getLabel();
    }

    @Override
    public String getLabel() {
        return deviceModel.getDisplayName();
    }

    public GeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    final void loadDeviceInfos() {
        try {
            // Infos are accepted only when the registration id is empty or matches this device's
            // id.
            GeneralInfo infos = getInterface(IInfosInterface.class).get_infos();
            final String hexId = infos.getRegistration_id();
            if (hexId.length() == 0 || getDeviceId().equals(DeviceId.parse(hexId))) {
                generalInfo = infos;
                // The friendly name becomes the display name and the product id is passed as the
                // description, both only locally because sendToDevice is false.
                applySettings(infos.getFriendly_name(), null, null, null, infos.getProduct_id(), false);
                // Waits up to 30000 ms for the capability answer; on a timeout generalInfo is
                // already set while fileIoCapable keeps its previous value.
                this.fileIoCapable = capabilities.hasCapability("com.lacie.system.fileio.v0.impl.v1", true).checkedGet(30000L, TimeUnit.MILLISECONDS);
            } else {
                // A device reporting another registration id is cut off: automatic reconnects are
                // disabled, it is disconnected, then a forced reset is run.
                deviceConnection.setReconnectAllowed(false);
                deviceConnection.disconnect();
                resetConnection(true);
            }
        } catch (RoofException e) {
            log.warn("Could not get device infos for " + getDeviceNode(), e);
        } catch (ContentException i) {
            log.warn("Could not update device infos for " + getDeviceNode(), i);
        } catch (TimeoutException e) {
            log.warn("Could not update device infos for " + getDeviceNode(), e);
        }
    }

    public DeviceAccount2 getDeviceModel() {
        return deviceModel;
    }

    /**
     * Each non-null argument that differs from the stored account is first sent to the device when
     * sendToDevice is true and only then stored, so a failing device call leaves that field and
     * all later ones unchanged. Example: ("nas2", null, null, null, null, false) while the name is
     * "nas1" only sets the name and marks it changed.
     */
    public void applySettings(String displayName, Boolean remoteAccess, String login, String userPassword, String description, boolean sendToDevice) throws RoofException, ContentException, TimeoutException {
        boolean changed = false;
        Password pw;
        if (displayName != null && !displayName.equals(deviceModel.getDisplayName())) {
            if (sendToDevice) {
                getInterface(INasNetworkInterface.class).set_hostname(displayName);
            }
            deviceModel.setDisplayName(displayName);
            changed = true;
        }
        if (remoteAccess != null && remoteAccess != deviceModel.isAutoConnect()) {
            if (sendToDevice) {
                getInterface(INasNetworkInterface.class).set_remote_access(remoteAccess);
            }
            deviceModel.setAutoConnect(remoteAccess);
            changed = true;
        }
        boolean authChanged = false;
        if (login != null && !login.equals(deviceModel.getUsername())) {
            if (sendToDevice) {
                SimpleUserWrapper user = new SimpleUserWrapper(getInterface(INasAuthInterface.class).mySelf());
                user.setLogin(login);
                getInterface(IUserManagement.class).modifyUser(user);
            }
            deviceModel.setUsername(login);
            authChanged = true;
        }
        if (userPassword != null && !userPassword.equals(deviceModel.getPassword())) {
            if (sendToDevice) {
                // With no new login in this call, the password is changed for the device's current
                // user.
                String username = login;
                if (username == null) {
                    username = getInterface(INasAuthInterface.class).mySelf().getLogin();
                }
                pw = new Password(username, userPassword);
                getInterface(INasAuthInterface.class).change_password(pw);
            }
            deviceModel.setPassword(userPassword);
            authChanged = true;
        }
        if (description != null && !description.equals(deviceModel.getComment())) {
            deviceModel.setComment(description);
            changed = true;
        }
        // Only a locally enabled device is written back to the user's data, and only when
        // something changed.
        if (localFlag && (changed || authChanged)) {
            UserElement ue = serviceContext.getContext().getUserElement();
            ue.awaitReady(0);
            new AddDeviceTask(ue.getUserData(), deviceModel).registerBlocking();
        }
        // New credentials may give access to different shares, so the share list is reloaded.
        if (authChanged) {
            initShares();
        }
        // Fired even when no value changed.
        fireEvent(Category.GENERAL, null);
    }

    void setDeviceModel(DeviceAccount2 dm) {
        this.deviceModel = dm;
        deviceConnection.setDeviceId(deviceModel.getDeviceId());
    }


    public boolean authenticate(String username, String password) throws RoofException {
        // The credentials are stored in the account before the check, so they remain even if
        // authentication fails; the call blocks until the result is in.
        deviceModel.setUsername(username);
        deviceModel.setPassword(password);
        CheckedResultFuture<Boolean, RoofException> authenticate = authenticateAndRefresh(new DeviceCredentials(this, username, password));
        return authenticate.checkedGet();
    }

    public CheckedResultFuture<Boolean, RoofException> authenticateAndRefresh(IAuthenticationProvider credentials) {
        // Read before authenticating, so the callback knows whether this was a re-login of an
        // already authenticated device.
        boolean refreshOnly = isAuthenticated();
        CheckedResultFuture<Boolean, RoofException> c = authenticate(credentials);
        AuthenticationCallback authenticationCallback = new AuthenticationCallback(this, refreshOnly);
        FutureUtils.addCallback(c, authenticationCallback, executor);
        return c;
    }

    CheckedResultFuture<Boolean, RoofException> authenticate(IAuthenticationProvider authenticationProvider) {
        // The connection keeps this provider for later reconnects, and the capabilities perform
        // the actual login.
        deviceConnection.setAuthProvider(authenticationProvider);
        return capabilities.authenticate(authenticationProvider);
    }

    final void updateRemoteAccessStatus() {
        try {
            SimpleUser myself = getInterface(INasAuthInterface.class).mySelf();
            // Copies the device's remote access status and current login into the stored account
            // only, without sending anything back.
            applySettings(null, getInterface(INasNetworkInterface.class).get_remote_access_status(), myself.getLogin(), null, null, false);
        } catch (RoofException e) {
            log.warn("could not update remote access status", e);
        } catch (ContentException i) {
            log.warn("could not update remote access status", i);
        } catch (TimeoutException e) {
            log.warn("could not update remote access status", e);
        }
    }

    void updateStatus(ConnectionState newStatus) {
        log.debug("update status for device " + this + " old status " + deviceConnection.currentState() + " new status " + newStatus);
        boolean reset = false;
        // A reset runs only when the state actually changes; the new state is set first so the
        // reset and the event see it.
        if (deviceConnection.currentState() != newStatus) {
            reset = true;
        }
        deviceConnection.setState(newStatus);
        if (reset) {
            resetConnection(false);
            fireEvent(Category.GENERAL, null);
        }
    }

    public ConnectionState getStatus2() {
        return deviceConnection.currentState();
    }

    /**
     * @return <code>true</code> if this device is connected from a local network
     */
    public boolean isLocal() {
        return deviceConnection.getLocalAddress() != null;
    }

    /**
     * Returns the proxy registered for the interface, otherwise the instance provided by the capabilities.
     */
    public <I> I getInterface(Class<I> ifce) {
        // A registered proxy takes precedence over the capabilities' own instance for that
        // interface.
        if (interfaceCache.containsKey(ifce)) {
            return (I) interfaceCache.get(ifce);
        }
        return capabilities.getInstance(ifce);
    }

    public <I> void setInterface(Class<I> ifce, I proxy) {
        interfaceCache.put(ifce, proxy);
    }

    public boolean isConnected() {
        // Stays false during a reconnect even if the capabilities still report a connection.
        return !connecting.get() && capabilities.isConnected();
    }

    @Override
    public boolean isWritable() {
        return isConnected() && isInitialized();
    }

    public AsyncResult2<InetSocketAddress, Exception> resolveAddress() {
        AsyncResult2<InetSocketAddress, Exception> fa = new AsyncResult2();
        FutureConnectionListener fcl = new FutureConnectionListener(this, fa);
        // The returned result is completed by the FutureConnectionListener when the key provider
        // answers the query for this device id.
        serviceContext.getContext().getKeyProvider().sendDeviceQuery(fcl, deviceModel.getDeviceId());
        return fa;
    }

    /** A device is remotely available while its connection is not offline. */
    public boolean isRemotelyAvailable() {
        return getStatus2() != ConnectionState.OFFLINE;
    }

    public boolean isRemoteAccessEnabled() {
        return deviceModel.isAutoConnect();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A device is claimed once it is bound to an account: the user's account holds it, or its
     * infos carry a registration id.
     */
    public boolean isClaimed() {
        // Because && binds tighter than ||, this is true for a locally enabled device or for one
        // whose infos carry a non-empty registration id.
        return isEnabled() || generalInfo != null && generalInfo.getRegistration_id().length() > 0;
    }

    public boolean isFlagX() {
        return flagX;
    }

    public void setFlagX(boolean flag) {
        this.flagX = flag;
    }

    public boolean isAuthenticated() {
        return capabilities.isAuthenticated();
    }

    /**
     * A device whose welcome is done has an admin account, so a session has to log in to it.
     */
    public boolean isAuthenticationRequired() {
        return welcomeDone;
    }

    /**
     * Credentials for the device are stored in its account.
     */
    public boolean isConfigured() {
        return !StringUtil.isEmpty(deviceModel.getUsername());
    }

    @Override
    public long getCreationDate() {
        return 0;
    }

    @Override
    public void setLastModified(long mtime) {
    }

    @Override
    public void link(DataProvider provider, FileNode3 target) {
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void moveTo(FileNode3 toDir, FileName name) {
    }

    @Override
    public void connectionError(RoofException exceptionCause) {
        // A DeviceLocallyAvailableException is not logged as a warning and leads to a forced reset
        // instead of a plain one.
        if (!(exceptionCause instanceof DeviceLocallyAvailableException)) {
            log.warn("connection lost for device " + this, exceptionCause);
        }
        fireEvent(Category.DEVICE_STATE, null);
        if (shouldReconnectOnError()) {
            resetConnection(exceptionCause instanceof DeviceLocallyAvailableException);
        }
    }

    final boolean shouldReconnectOnError() {
        ConnectionPolicy policy = FacadeApplication.getService(ConnectionPolicy.class);
        // Without a registered ConnectionPolicy, reconnecting on error is allowed.
        return policy != null ? policy.allowsReconnectOnError(getDeviceId().toHexString()) : true;
    }

    final long getReconnectDelay() {
        ConnectionPolicy policy = FacadeApplication.getService(ConnectionPolicy.class);
        // Without a policy, the delay is 60000 ms.
        return policy != null ? policy.getReconnectDelayFor(getDeviceId().toHexString()) : 60000L;
    }

    final boolean shouldRetryLocal() {
        ConnectionPolicy policy = FacadeApplication.getService(ConnectionPolicy.class);
        // Without a policy, local retries are allowed.
        return policy != null ? policy.shouldRetryLocal() : true;
    }

    final void resetConnection(boolean retryIfConnected) {
        // A forced reset first cancels the pending reconnect so two attempts do not run at once.
        if (retryIfConnected && pendingConnect != null) {
            pendingConnect.cancel(true);
        }
        // Without force, only the caller that flips connecting from false proceeds; for example
        // two errors in a row start only one reconnect. The flag is set true in both cases.
        if (!connecting.getAndSet(true) || retryIfConnected) {
            fireEvent(Category.DEVICE_STATE, null);
            log.debug("reset connection for device " + this);
            log.debug("initializing capabilities for device " + getLabel());
            CheckedResultFuture<?, RoofException> future = capabilities.reconnect();
            // Stored so a later forced reset can cancel this attempt; ReconnectCallback handles
            // the outcome on the executor.
            pendingConnect = future;
            FutureUtils.addCallback(future, new ReconnectCallback(this), executor);
            fireEvent(Category.GENERAL, null);
        }
    }

    @Override
    public ShareType getUsage() {
        return ShareType.UNKNOWN;
    }

    public RemoteDeviceConnection getDeviceConnection() {
        return deviceConnection;
    }

    public boolean isFlagY() {
        return flagY;
    }

    public void setFlagY(boolean flag) {
        this.flagY = flag;
    }

    @Override
    public TypedElement getStorage() {
        return getDeviceRoot();
    }

    @Override
    public RemoteNode resolve(FileName path) {
        return null;
    }

    public ItemResolver createNode(FileEntry3 action, FileName path, CancellableMonitor monitor, boolean fileHint) {
        return null;
    }

    @Override
    public void transfer(DataProvider remoteClipboard, DropType action, CancellableMonitor monitor, FileNode3[] nodes) {
    }

    @Override
    public void transfer(DataProvider remoteClipboard, DropType action, CancellableMonitor monitor, FileName[] baseNamesAtSource, FileNode3[] nodes) {
    }

    @Override
    public void setPermissions(int userPermissions) {
    }

    @Override
    public void ensureLoaded(int depth) {
    }

    public String getProductName() {
        GeneralInfo infos = getGeneralInfo();
        return infos == null ? null : infos.getProduct();
    }

    public String getTitle() {
        String productName = getProductName();
        return productName == null ? getLabel() : productName;
    }

    public void dispose() {
        // Capabilities are disposed before the connection is closed.
        capabilities.dispose();
        deviceConnection.disconnect();
    }

    @Override
    public String getDescription() {
        GeneralInfo infos = getGeneralInfo();
        // The product id from the device infos is preferred; the stored comment is used only when
        // infos or the product id are missing.
        return infos != null && infos.getProduct_id() != null ? infos.getProduct_id() : deviceModel.getComment();
    }

    public void waitForConnecting() throws TimeoutException {
        // Waits on the connecting flag for at most 30000 ms and throws TimeoutException otherwise.
        Clock.waitFor(connecting, 30000L, new WaitTask(this));
    }

    public boolean isConnecting() {
        return connecting.get();
    }

    @Override
    public Measurable getSpaceInfo() {
        return spaceInfo;
    }

    @Override
    public SelectableNode getSelectableNode() {
        // The same StorageQuota serves as both the space measure and the selectable node.
        return spaceInfo;
    }

    @Override
    public Node3 getStore() {
        return this;
    }

    @Override
    public RemoteNode getRepository() {
        return this;
    }

    public ShareNode getShare(String name) {
        return shares.get(name);
    }

    void setCapabilities(ICapabilities capabilities) {
        this.capabilities = capabilities;
        // Registers this device as the connection listener, so connectionError is called by the
        // new capabilities.
        this.capabilities.setConnectionListener(this);
    }

    void setDeviceConnection(RemoteDeviceConnection deviceConnection) {
        this.deviceConnection = deviceConnection;
    }

    public boolean hasFileIo() {
        return fileIoCapable;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public TypedElement getLocalStorage() {
        return getDeviceRoot();
    }

    @Override
    public FileNode3 create(FileEntry3 action, FileName path, CancellableMonitor monitor, boolean fileHint) {
        // Delegates to createNode, which returns null, so nothing is created on the device node
        // itself.
        return createNode(action, path, monitor, fileHint);
    }

}
