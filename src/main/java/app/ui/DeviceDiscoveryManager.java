/*
 * Keeps the device registry in step with three sources: NAS devices seen on the local network,
 * devices claimed in the user's account, and their remote connection state. It also claims new
 * devices from a token. Background work runs on one single-thread scheduler, so the local scan,
 * the claimed-devices scan, the status refresh and the listener reattach never run at the same
 * time as each other. The scans rebuild the registry while holding the context lock and notify
 * listeners after releasing it. Construction queues a local scan and a repeating status refresh.
 * User-element events queue claimed-device scans. dispose stops the scheduler, after which scans
 * are rejected.
 */
package app.ui;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.Host;
import com.lanladex.roof.exception.DeviceOfflineException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.nas_registration.exceptions.RegistrationConnectionErrorException;
import com.lanladex.roof.welcomexp.exceptions.DeviceAlreadyClaimedException;

import com.google.common.util.concurrent.Futures;

import lombok.SneakyThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DeviceDiscoveryManager extends AbstractDiscoveryClient implements Listener2 {

    /**
     * One worker thread, so every submitted or scheduled task runs after the previous one ends.
     * shutdownNow in dispose stops it permanently.
     */
    private final ScheduledExecutorService scheduler;

    public DeviceDiscoveryManager(final UserCertificateService context, final DeviceRegistry deviceRegistry, final DiscoveryFactory discoveryFactory) {
        super(context, deviceRegistry, discoveryFactory);
        // The scheduler must exist before scheduleRefresh and refreshState, since both submit to
        // it. The first local scan is queued at once, and the first status refresh only after
        // 60000 ms.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduleRefresh();
        refreshState();
        log.info("discovery manager initialized");
    }

    @Override
    protected void refreshState() {
        // With a fixed delay, each run starts 60000 ms after the previous one finished, so a slow
        // status query postpones the next run instead of stacking runs up.
        scheduler.scheduleWithFixedDelay(new StatusRefreshTask(this), 60000L,
                60000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Removes entries from the list returned by the registry, keeping only devices whose
     * isInitialized is true. For the same registry state, getPendingDevices keeps exactly the
     * other devices.
     */
    public List<NasDevice> getInitializedDevices() {
        final List<NasDevice> devices = getDeviceRegistry().getDevices();
        for (Iterator<NasDevice> it = devices.iterator(); it.hasNext();) {
            NasDevice device = it.next();
            if (!device.isInitialized()) {
                it.remove();
            }
        }
        return devices;
    }

    /**
     * The devices that have been found but are not initialized yet.
     */
    public List<NasDevice> getPendingDevices() {
        final List<NasDevice> devices = getDeviceRegistry().getDevices();
        for (Iterator<NasDevice> it = devices.iterator(); it.hasNext();) {
            if (it.next().isInitialized()) {
                it.remove();
            }
        }
        return devices;
    }

    /**
     * Drops devices whose getSourceFolder is DeviceType.PC and keeps every other type.
     */
    public List<NasDevice> getNasDevices() {
        final List<NasDevice> devices = getDeviceRegistry().getDevices();
        for (Iterator<NasDevice> it = devices.iterator(); it.hasNext();) {
            NasDevice device = it.next();
            if (device.getSourceFolder() == DeviceType.PC)
                it.remove();
        }
        return devices;
    }

    /**
     * A device is removed if it fails any one of three tests: it must be initialized, it must have
     * file IO, and it must not be claimed.
     */
    public List<NasDevice> getAvailableDevices() {
        final List<NasDevice> devices = getDeviceRegistry().getDevices();
        for (Iterator<NasDevice> it = devices.iterator(); it.hasNext();) {
            NasDevice dev = it.next();
            if (!dev.isInitialized() || !dev.hasFileIo() || dev.isClaimed())
                it.remove();
        }
        return devices;
    }

    public List<NasDevice> getVisibleDevices() {
        // Any value of this property, even an empty one, suppresses the whole list. Devices are
        // returned only when the property is absent.
        if (AppManager.getApplicationInfo().getProperty("disableDeviceNotifications") != null)
            return Collections.emptyList();
        final List<NasDevice> devices = getDeviceRegistry().getDevices();
        for (Iterator<NasDevice> it = devices.iterator(); it.hasNext();) {
            NasDevice dev = it.next();
            // Uses the same three tests as getAvailableDevices plus isFlagX, so for the same
            // registry state the result is a subset of the available devices.
            if (!dev.isInitialized() || !dev.hasFileIo() || dev.isClaimed() || dev.isFlagX())
                it.remove();
        }
        return devices;
    }

    /**
     * Running until dispose shuts the scheduler down.
     */
    public boolean isSyncRunning() {
        return !scheduler.isShutdown();
    }

    /**
     * After timeout milliseconds on the scheduler, ListenerReattachTask registers this manager on
     * the user element again and queues a claimed-devices scan.
     */
    public void scheduleDelayedUpdate(long timeout) {
        scheduler.schedule(new ListenerReattachTask(this), timeout, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onEvent(Source source, Category category, final Object arg) {
        // Source, category and argument are ignored: any event triggers a full claimed-devices
        // scan, but only once a discovery manager exists.
        if (discoveryManager != null)
            startScan();
    }

    /**
     * After dispose the submit is rejected. The rejection is logged and returned as an already
     * failed future, so callers always get a Future back.
     */
    @Override
    protected Future<?> startScan() {
        try {
            return scheduler.submit(new ClaimedDevicesTask(this));
        } catch (RejectedExecutionException e) {
            log.warn("", e);
            return Futures.immediateFailedFuture(e);
        }
    }

    /**
     * Each NAS device seen on the network either keeps its existing session or gets a new one.
     * Claimed devices not seen are kept without a local address. The resulting map is handed to
     * setDevices, and the listeners are told afterwards.
     */
    final void updateLocalDevices() throws InterruptedException {
        if (discoveryManager == null)
            return;
        log.debug("updating local devices");
        // Held across listing and rebuilding. ClaimedDevicesTask, completeRegistration and
        // updateDeviceStatus take this same lock, so they do not interleave with the rebuild.
        synchronized (context.getLock()) {
            final Device[] devices = discoveryManager.listDevices();
            Map<DeviceId, NasDevice> onlineDevices = new HashMap<DeviceId, NasDevice>();
            for (final Device device : devices) {
                try {
                    // Devices of any other type are skipped and never enter the new map.
                    if (device.getType() == DeviceType.NAS) {
                        DeviceId id = device.getDeviceId();
                        final NasDevice dev = getDeviceRegistry().getDevice(id);
                        if (dev != null) {
                            // Only claimed devices get applySettings, with the discovered name and
                            // the other arguments null or false.
                            if (dev.isClaimed()) {
                                dev.applySettings(device.getName(), null, null, null, null, false);
                            }
                            // The first host IP becomes the local address and any further IPs are
                            // ignored.
                            dev.setLocalAddress(discoveryManager.getHost(device).getHostIPs()[0]);
                            onlineDevices.put(id, dev);
                        } else {
                            onlineDevices.put(id, createLocalDevice(id, device));
                        }
                    }
                } catch(ContentException ex) {
                    // A failure on one device is logged and the loop goes on with the others. That
                    // device is missing from the map unless the loop below puts it back as a
                    // claimed device.
                    log.warn("", ex);
                } catch(TimeoutException e) {
                    log.warn("", e);
                } catch (RoofException e) {
                    log.warn("", e);
                }
            }

            // A claimed device that is switched off keeps its entry with a null local address. An
            // unclaimed device not seen in this scan is not carried into the new map.
            for (NasDevice device : getDeviceRegistry().getDevices()) {
                DeviceId id = device.getDeviceId();
                if (!onlineDevices.containsKey(id) && device.isClaimed()) {
                    onlineDevices.put(id, device);
                    device.setLocalAddress((InetAddress)null);
                }
            }
            getDeviceRegistry().setDevices(onlineDevices);
        }
        notifyListeners();
    }

    @Override
    protected NasDevice createSession(final DeviceAccount2 accountInfo, final IAuthenticationProvider authenticationProvider) {
        final NasDevice session = super.createSession(accountInfo, authenticationProvider);
        NasUserManager userManager = new NasAccountManager(DomainApplication.getIndexer(), session, this);
        session.setInterface(NasUserManager.class, userManager);
        session.addChangeListener(new DeviceInitListener(this));
        return session;
    }

    /**
     * The account model holds only what discovery reports (id, type and name), and the session has
     * no authentication provider.
     */
    private NasDevice createLocalDevice(final DeviceId id, final Device device) throws RoofException {
        final Host host = discoveryManager.getHost(device);
        final DeviceAccount2 accountInfo = new DeviceAccount2(id);
        accountInfo.setLinkInfo(device.getType());
        accountInfo.setDisplayName(device.getName());
        final NasDevice session = createSession(accountInfo, null);
        session.setLocalAddress(host.getHostIPs()[0]);
        return session;
    }

    /**
     * Used by claimDevice for devices not yet in the registry. The session is added to the
     * registry before the status wait, so other code can see it while the request is pending. The
     * wait has no time limit, and the single result belongs to the single id sent.
     */
    private NasDevice registerDevice(final DeviceAccount2 accountInfo, final IAuthenticationProvider authenticationProvider) throws SerializableException {
        final NasDevice session = createSession(accountInfo, authenticationProvider);
        DeviceListHolder holder = new DeviceListHolder();
        config.getKeyProvider().sendDeviceListRequest(holder, new DeviceId[] {accountInfo.getDeviceId()});
        getDeviceRegistry().addDevice(accountInfo.getDeviceId(), session);
        holder.await();
        session.updateStatus(holder.getResults()[0]);
        return session;
    }

    /**
     * Refreshes the remote state of claimed devices whose isLocal is false. The id list is built
     * under the lock, but the request and its wait of up to 30000 run outside it, so scans are not
     * blocked meanwhile.
     */
    final void updateDeviceStatus() {
        try {
            List<DeviceId> offlineDevices = new ArrayList<DeviceId>();
            synchronized (context.getLock()) {
                for (NasDevice dev : getDeviceRegistry().getDevices()) {
                    if (dev.isClaimed() && !dev.isLocal())
                        offlineDevices.add(dev.getDeviceModel().getDeviceId());
                }
            }
            if (offlineDevices.size() > 0) {
                DeviceListHolder holder = new DeviceListHolder();
                config.getKeyProvider().sendDeviceListRequest(holder, offlineDevices.toArray(new DeviceId[offlineDevices.size()]));
                holder.await(30000);
                ConnectionState[] states = holder.getResults();
                // Results are matched by position: if ids [A, B] were sent, states[0] belongs to A
                // and states[1] to B. A device removed from the registry during the wait yields
                // null and is skipped.
                for (int i = 0; i < states.length; ++i) {
                    NasDevice dev = getDeviceRegistry().getDevice(offlineDevices.get(i));
                    if (dev != null)
                        dev.updateStatus(states[i]);
                }
            }
        }
        catch (ChainedIOException ex) {
            log.warn("could not update device status : " + ex.getClass().getName() + " " + ex.getMessage());
        }
        catch (SerializableException ex) {
            log.warn("could not update device status: " + ex.getClass().getName() + " " + ex.getMessage());
        }
        catch (TimeoutException e) {
            log.warn("could not update device status: " + e.getClass().getName() + " " + e.getMessage());
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag so the scheduler thread still sees the interrupt, for
            // example during shutdownNow.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Future<?> scheduleRefresh() {
        return scheduler.submit(new LocalDevicesTask(this));
    }

    @SneakyThrows
    public void completeRegistration(NasDevice device) {
        INasRegistrationInterface inri = device.getInterface(INasRegistrationInterface.class);
        IInfosInterface iii = device.getInterface(IInfosInterface.class);
        DeviceId oldId = device.getDeviceModel().getDeviceId();
        synchronized (context.getLock()) {
            // At most two attempts. A connection error on the first try retries; a second one ends
            // the loop, and the infos are read anyway. Any other exception leaves the method.
            for (int attempt = 0; attempt < 2; ++attempt) {
                try {
                    inri.do_register_async().checkedGet(60 * 1000, TimeUnit.MILLISECONDS);
                    break;
                }
                catch(RegistrationConnectionErrorException e) {
                    continue;
                }
            }
            GeneralInfo generalInfo = iii.get_infos_async().checkedGet(30 * 1000, TimeUnit.MILLISECONDS);
            log.info("registratrion id for device " + device + " : " + generalInfo.getRegistration_id());
            // The device is re-keyed only if it had no assigned id and it reported a non-empty
            // registration id. Otherwise the registry is left as it is.
            if (oldId.isUnassigned() && generalInfo.getRegistration_id().length() > 0) {
                DeviceId newId = DeviceId.parse(generalInfo.getRegistration_id());
                // The new model copies link info, name, credentials and auto-connect from the old
                // model, so only the id changes.
                DeviceAccount2 model = new DeviceAccount2(newId);
                model.setLinkInfo(device.getDeviceModel().getLinkInfo());
                model.setDisplayName(device.getDeviceModel().getDisplayName());
                model.setPassword(device.getDeviceModel().getPassword());
                model.setUsername(device.getDeviceModel().getUsername());
                model.setAutoConnect(device.getDeviceModel().isAutoConnect());
                device.setDeviceModel(model);
                // The old key is removed before the new one is added, so the registry never holds
                // the device under both ids. Listeners are notified while the lock is still held.
                getDeviceRegistry().removeDevice(oldId);
                getDeviceRegistry().addDevice(newId, device);
                notifyListeners();
            }
        }
    }

    @Override
    public UserCertificateService getContext() {
        // Returns config, not the context field whose lock guards the registry.
        return config;
    }

    @SneakyThrows
    public void claimDevice(final String token) throws IOException, InterruptedException, CodecException, ServiceException, RoofException, TimeoutException {
        SecretLinkCode authCode = new SecretLinkCode(token);
        QuotaRecordFuture resultFuture = new QuotaRecordFuture();
        config.getKeyProvider().sendTextRequest(resultFuture,
                authCode.getPrefix(), getContext().getRoot().getFilter());
        DeviceAccount record = resultFuture.awaitResult();
        try {
            record.decrypt(authCode.getParts());
        }
        catch (AlreadyUnlockedException e) {
            // The record is passed along in the CodecException.
            throw new CodecException(e, record);
        }
        UserElement userElement = config.getOrCreateUserElement();
        IAuthenticationProvider authProvider = userElement.createAuthProvider();
        // A device id already among the user's entries stops the claim before any device is
        // touched, so there is nothing to roll back.
        for (DeviceAccount2 accountInfo : userElement.getEntries()) {
            if (accountInfo.getDeviceId().equals(record.getDeviceId())) {
                throw new DeviceAlreadyClaimedException();
            }
        }
        // Authenticates with the credentials from the decrypted record, not with the user's
        // provider.
        SessionAuthProvider claimAuthProvider = new SessionAuthProvider(this, record);
        boolean registered = false;
        boolean saved = false;
        boolean existing = false;
        NasDevice device = getDeviceRegistry().getDevice(record.getDeviceId());
        try {
            DeviceAccount2 accountInfo = null;
            // A device unknown to the registry is registered remotely and must report ONLINE and
            // authenticate while connecting. A known device, such as one found locally, is
            // authenticated directly within 30 seconds.
            if (device == null) {
                accountInfo = new DeviceAccount2(record.getDeviceId());
                accountInfo.setDisplayName(record.getDeviceName());
                accountInfo.setLinkInfo(DeviceType.NAS);
                device = registerDevice(accountInfo, claimAuthProvider);
                registered = true;
                if (device.getStatus2() != ConnectionState.ONLINE) {
                    throw new DeviceOfflineException();
                }
                device.waitForConnecting();
                if (!device.isAuthenticated()) {
                    throw new AuthenticationErrorException();
                }
            }
            else {
                accountInfo = device.getDeviceModel();
                // authentication
                CheckedResultFuture<Boolean, RoofException> authTask = device.authenticate(claimAuthProvider);
                boolean authenticated = authTask.checkedGet(30 * 1000, TimeUnit.MILLISECONDS);
                if (!authenticated) {
                    throw new AuthenticationErrorException();
                }
            }
            INasAuthInterface authInterface = device.getInterface(INasAuthInterface.class);
            DeviceAccount2 newAccountInfo = new DeviceAccount2(accountInfo);
            // Without an encryption key in the record, a random 10-character password is generated
            // and later pushed to the device. Otherwise the record's password is used.
            if (record.getEncryptionKey() == null) {
                newAccountInfo.setPassword(RandomStrings.generate(10));
            }
            else {
                newAccountInfo.setPassword(record.getPassword());
            }
            newAccountInfo.setUsername(record.getUsername());
            newAccountInfo.setAutoConnect(true);
            final String displayName = getContext().getRoot().getUser().getNameString();
            final BWLanladexID localId = config.getLocalId();
            // The entry is saved and waited for before the device is changed, so a failure in the
            // later steps can be undone by the unclaim in the finally block.
            AddDeviceTask saveTask = new AddDeviceTask(userElement.getUserData(), newAccountInfo);
            saveTask.registerBlocking();
            saveTask.awaitCompletion();
            saved = true;
            if (record.getEncryptionKey() == null)
                authInterface.change_password(new Password(record.getUsername(), newAccountInfo.getPassword()));
            authInterface.associate_lanladex_account(displayName, localId);
            // Marks success: from here on the finally block undoes nothing, even if the remaining
            // steps throw.
            existing = true;
            device.setLocalFlag(true);
            device.setDeviceModel(newAccountInfo);
            device.authenticateAndRefresh(authProvider);
            config.getKeyProvider().sendSimpleRequest(authCode.getPrefix());
        }
        finally {
            // On failure, a device registered here that is not local is removed from the context,
            // and a saved entry is removed with a non-blocking unclaim. A known device that failed
            // to authenticate leaves nothing to undo.
            if (!existing) {
                if (registered && !device.isLocal())
                    context.removeDevice(record.getDeviceId());
                if (saved) {
                    DeviceUnclaimOp unclaimOp = new DeviceUnclaimOp(userElement.getUserData(), record.getDeviceId());
                    unclaimOp.registerNonBlocking();
                }
            }
        }
    }

    @Override
    public void dispose() {
        try {
            config.getUserElement().getListeners()
                .remove(this);
        }
        catch (ContentException ex) {
            // do nothing
        }
        // shutdownNow interrupts a running task and drops queued ones. Afterwards startScan
        // returns failed futures and isSyncRunning is false. An unreadable user element above is
        // ignored, so the shutdown still happens.
        scheduler.shutdownNow();
        super.dispose();
    }
}
