package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the startup of the {@link FileSystemService} and the listeners
 * waiting for it.
 *
 */
public class DirectAccessService {

    static final Logger log = LoggerFactory.getLogger(DirectAccessService.class);
    private final IApplicationInfo appInfo;
    FileSystemService service;
    private boolean started;
    /**
     * Null once start listeners have fired; from then on new listeners run at once.
     */
    private ObserverList<TreeMountTask> pendingCallbacks;
    private final Object callbackLock = new Object();

    /**
     * Creates the service with the AppInfo and registers its startup listener
     * @param start information about the application
     */
    public DirectAccessService(IApplicationInfo start) {
        appInfo = start;
        started = false;
        pendingCallbacks = new ObserverList<TreeMountTask>();

        FilesystemIntegrationStatus listener = new FilesystemIntegrationStatus(this);
        DefaultHandlerRegistry.getInstance().add(listener);
        StatusHttpServer.registerRoute(new FilesystemLogHandler(listener));
    }

    public FileSystemService getService() {
        return service;
    }

    /**
     * Generates an event "logout of user"
     */
    public void notifyLogout() {
        addStartListener(new LogoutNotifier(this));
    }

    /**
     * Registers a start listener holding a weak reference to the session
     * @param session
     */
    public void watchFile(UserSession2 session) {
        WeakReference<UserSession2> weakRef = new WeakReference<UserSession2>(session);
        addStartListener(new LoginRetryTask(this, weakRef)::execute);
    }

    /**
     * Starts the service unless it is already started. When mounting is
     * possible the startup service is started after a 5 second delay.
     *
     * @return an update prompt to show, or null
     * @throws UserException when the service could not be initialized
     */
    public synchronized PromptInfo startService(boolean installGuiScheduled) throws SetupRequiredException, UserException {
        PromptInfo updatePrompt = null;
        if (!started) {
            StoreSettings storeSettings = SettingsHolder.getInstance().getConfig().getGeneralSettings();
            // Mounting needs writable store settings and no nomount property; webstart disables it
            // and the install GUI.
            boolean startable = storeSettings.isWritable() && appInfo.getProperty("nomount") == null;
            if (appInfo.getProperty("webstart") != null) {
                startable = false;
                installGuiScheduled = false;
            }
            //schedule the real startup
            StartupService startup = FacadeApplication.getService(StartupService.class);
            // Without mounting or installation, startup runs now; otherwise after a 5000 ms delay.
            if (!startable || !appInfo.isInstalled()) {
                startup.startNow();
            } else {
                TaskExecutor.SHARED.schedule(5000, new FavoriteLinkTask(this, startup));
            }
            if (startable && appInfo.isInstalled() && (!installGuiScheduled || checkUpdateStartable())) {
                try {
                    NetworkService networkService = FacadeApplication.getService(NetworkService.class);
                    service = networkService.createAppState(storeSettings, appInfo);
                    service.start(new BackgroundTask(this));
                    // Set only after the client starts, so a failure lets a later call try again.
                    started = true;
                } catch (IOException e) {
                    throw new UserException(Messages.getString("Error.DirectAccess.Initialize"), e);
                } catch (SetupRequiredException e) {
                    if (!e.isSetupBroken()) {
                        // Other setup errors are rethrown unless they are updates or the driver is
                        // CBFS or MACFUSE; those become an update prompt.
                        if (!e.isUpdate() && service.getType() != MountDriver.CBFS && service.getType() != MountDriver.MACFUSE)
                            throw e;
                        UploadRequest updateRequest = FacadeApplication.getService(NetworkService.class).getUpdateInfoFor(e);
                        updatePrompt = new UpdateStatusHandler(this, updateRequest);
                    }
                }
            }
        }
        return updatePrompt;
    }

    /**
     * Schedules the self test.
     * @param executor background executor
     */
    public void runSelfTest(TaskExecutor executor) {
        // Requires the service to exist; getTest() reports the missing case instead.
        TestHarness test = service.getTest();
        String[] labels = test.getLabels();
        Logger logger = service.getLogger();
        executor.schedule(5000, new LogResultsTask(this, labels, logger, test));
    }

    String getUpdateTitle(UploadRequest dialog) {
        if (dialog.isUpdate())
            return Messages.getString("ShellIntegration.update");
        return Messages.getString("ShellIntegration.install");
    }

    /**
     * The key is built from "SetupFacade.Message", plus "Update" for updates and "NotMandatory"
     * for optional ones, then filled with the component name.
     */
    final String buildSetupMessage(UploadRequest request) {
            String text = appendUpdateSuffix(request,"SetupFacade.Message");
            if (request.isUpdate() && !request.isMandatoryUpdate())
            {
                text+="NotMandatory";
            }
        text = Messages.getString(text, request.getComponentName());
            if (request.isLanladexRestartNeeded())
            {
                text+=Messages.getString("SetupFacade.LanladexRestartNeeded");
            }
        return text;
    }

    private String appendUpdateSuffix(UploadRequest request,String text) {
        if (request.isUpdate())
            text += "Update";
        return text;
    }

    /**
     * Adds an application startup handler to service
     * @param callback a callback for startup
     */
    public void addStartListener(TreeMountTask callback) {
        // Checking and adding under the same lock that firing takes means no callback is lost or
        // run twice.
        synchronized (callbackLock) {
            //if pending callback list is already null then simply invoke the callback
            if (pendingCallbacks == null) {
                callback.onStart();
            } else {
                pendingCallbacks.add(callback);
            }
        }
    }

    final void fireStartListeners() {
        synchronized (callbackLock) {
            if (pendingCallbacks != null) {
                for (TreeMountTask callback : pendingCallbacks) {
                    callback.onStart();
                }
            }
            //listeners added later are invoked directly
            pendingCallbacks = null;
        }
    }

    /**
     * Converts a remote path to an OS executable path
     * @throws PathException when the start listeners are still pending
     */
    public String convertToOSExecutablePath(Path path) throws PathException {
        // Fails until the start listeners have fired.
        ensureNotPending();
        return service.convertToOSExecutablePath(path);
    }

    /**
     * Checks the path with the service when it is ready
     */
    public boolean isLanladexPath(String path) {
        if (isReady()) {
            return service.isLanladexPath(path);
        }
        return false;
    }

    private void ensureNotPending() throws PathException {
        if (pendingCallbacks != null) {
            throw new PathException();
        }
    }

    /**
     * Returns the self test if service is created.
     * @return the self-test
     * @throws UserException when service is not started.
     */
    public TestHarness getTest() throws UserException {
        if (service == null) {
            throw new UserException(Messages.getString("DirectAccess.NotStarted"));
        }
        return service.getTest();
    }

    /**
     * Indicates if service is available.
     * @return true if service is started
     */
    public boolean isReady() {
        return service != null && service.isReady();
    }

    /**
     * Indicates if service has been created
     * @return true if service is created (won't guarantee availability)
     */
    public boolean isServiceCreated() {
        return service != null;
    }

    public String getDebugText(Boolean extended) {
        if (service == null)
            return "Not initialized";
        else if (extended) {
            return service.getDebugText(true,"%d{yyyy.MM.d}%d{HH:mm:ss.SSS}%level%msg%thread");
        } else {
            return service.getDebugText(false,"%d{HH:mm:ss.SSS} %5level %msg [%thread]%n%exception");
        }
    }

    public boolean isIdle() {
        // With no service, it counts as idle.
        return service == null || service.getOpenFileCount() == 0 && !service.hasUnsavedChanges();
    }

    public int getOpenFileCount() {
        return service == null ? 0 : service.getOpenFileCount();
    }

    /** Shows the update dialog. */
    public void showUpdateDialog() {
        NetworkService networkService = FacadeApplication.getService(NetworkService.class);
        UploadRequest dialog = networkService.getLocalInfo(appInfo);
        if (dialog != null) {
            FacadeApplication.getRootApp().addEventSink(new IntegrationInstallHandler(this, dialog));
        }
    }

    private boolean checkUpdateStartable() {
        NetworkService networkService = FacadeApplication.getService(NetworkService.class);
        UploadRequest dialog = networkService.getLocalInfo(appInfo);
        if (dialog != null) {
            StoreSettings storeSettings = SettingsHolder.getInstance().getConfig().getGeneralSettings();
            // A non-mandatory update matching the stored remote path lets the current version
            // start if it can; any other update shows a dialog and stops startup.
            if (!dialog.isMandatoryUpdate() && dialog.getAvailableVersion().equals(storeSettings.getRemotePath())) {
                return dialog.isCurrentVersionStartable();
            } else {
                //show the update dialog, no further action
                FacadeApplication.getRootApp().addEventSink(new IntegrationInstallHandler(this, dialog));
                return false;
            }
        }
        return true;
    }
}
