/*
 * Starts the desktop application and runs it until AppManager stops, either with an SWT window or
 * headless when the "nogui" property is set. The constructor registers the record factories, gives
 * the service provider to the facade and builds the command router. launch then takes a file lock,
 * opens the instance socket that passes commands from later starts to the router, and runs
 * doLaunch. doLaunch builds the session, waits in the SWT loop or in waitUntilStopped, then
 * reports the failure AppManager recorded and disposes the session context. onChange, registered
 * with AppManager in doLaunch, wakes the waiting thread and disposes the display; on the way out,
 * launch releases the lock and may restart with the kept page.
 */
package app.ui;

import com.lanladex.api.InstanceSocket2;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppLauncher implements ShutdownListener {
    /**
     * Package-visible so CloseListener logs through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(AppLauncher.class);
    /**
     * Set by the constructor; getInstance returns it, and the assert there expects only one
     * launcher to be built.
     */
    private static AppLauncher instance;
    /**
     * Null until handleUninstall or doLaunch sets it; openLocation ignores locations while it is
     * null, and LaunchRunnable reads it only when it runs.
     */
    DialogPresenter activeSession;
    /**
     * Location kept by openLocation before the application is registered; runMainLoop uses it when
     * no page is given and then clears it, and launch appends it as a -page= argument on restart.
     * Volatile, so a write in one thread is seen by a later read in another.
     */
    volatile String keptPage;
    private final IApplicationInfo appInfo;
    private final ServiceProvider services;
    private final String appName;
    /**
     * The thread that built the launcher; onChange interrupts it to break off waits during
     * shutdown.
     */
    private final Thread mainThread;
    /**
     * Answers commands from the instance socket and from execute; package-visible for
     * LaunchRunnable.
     */
    final MessageLog commandRouter;

    public AppLauncher(IApplicationInfo info, ServiceProvider provider) {
        this.services = provider;
        this.appName = "Vault";
        // Only one launcher may be built, since the static field holds a single instance.
        assert instance == null;
        // Priority 9 is one below Thread.MAX_PRIORITY.
        Thread.currentThread().setPriority(9);
        this.appInfo = info;
        this.mainThread = Thread.currentThread();
        instance = this;
        // Every factory and registry is registered before any session or message object is
        // created, so this call may not move below the facade setup.
        registerRecordFactories();
        CryptoUtil.nativeEnabled = false;
        FacadeApplication.getInstance().setProvider(provider);
        // Built last, once the factories are registered and the facade has its provider.
        this.commandRouter = new MessageLog(this.appInfo);
    }

    public void launch(String[] args) {
        try {
            ClientPaths paths = ClientPaths.create(this.appInfo);
            AppEventListener appEventListener = this.services.getService(AppEventListener.class);
            // With an uninstall argument, handleUninstall ends the process itself; the normal
            // start only runs when it returns false.
            if (!handleUninstall(appEventListener, args, paths)) {
                FileLocker fileLocker = new FileLocker(this.appInfo.getBasePath(), "lock");
                // The catch for CacheLockException below turns a failure here into the "already
                // running" message.
                fileLocker.acquire(3000L);
                // Commands sent by later starts and other programs reach the router from here on.
                InstanceSocket2 apiSocket = new InstanceSocket2(this.appInfo.getProperty(IApplicationInfo.API_ADDRESS));
                // The handler is set before doLaunch, so commands that arrive during start-up
                // already reach the router.
                apiSocket.setHandler(this.commandRouter);
                try {
                    doLaunch(appEventListener, paths, args);
                    log.info("Normal shutdown");
                } finally {
                    // Runs even when doLaunch throws; the socket is shut and the lock released
                    // before any restart below is started.
                    apiSocket.shutdown();
                    try {
                        fileLocker.release();
                    } catch (CacheLockException e) {
                    }
                    if (isRestart()) {
                        try {
                            // A kept page travels as one added argument; for example, a kept page
                            // "inbox" adds "-page=inbox" after the original arguments, and with
                            // none the arguments pass unchanged.
                            AppRestarter.restart(this.appInfo, this.keptPage == null ? args : ArrayUtil.append(args, "-page=" + this.keptPage, new String[args.length + 1]));
                        } catch (IOException e) {
                            log.error("", e);
                        }
                    }
                }
            }
        } catch (CacheLockException e) {
            // Uses toString when the exception has no message, so the dialog never shows the word
            // null as the reason.
            String reason = e.getMessage() == null ? e.toString() : e.getMessage();
            showMessage(this.appName + " already running", "Could not start " + this.appName + " since it already seems to be running.\n\n(System message: " + reason + ")", SWT.ICON_INFORMATION);
        } catch (IoFailureException2 e) {
            showMessage("Error while running " + this.appName, this.appName + " must shut down due to a file access problem:\n" + e.getMessage(), SWT.ICON_WARNING);
        } catch (IOException e) {
            log.error("IOException during launch", e);
            showLaunchError(e);
        } catch (Error e) {
            // Errors and runtime exceptions are logged and rethrown; the finally block below still
            // runs first.
            log.error("Error during launch", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("RuntimeException during launch", e);
            throw e;
        } catch (InterruptedException e) {
        } finally {
            // Runs on every way out of launch; the helper is handed ExitRunnable, whose run calls
            // System.exit(1).
            new ShutdownHelper(new String[]{"main", "DiscoveryListener daemon", "DeviceWatcher"}).shutdown(new ExitRunnable(this));
        }
    }

    /**
     * Saves the starter string under the "starter" property once, for an installed app that has
     * none yet; an IOException is only logged.
     */
    private void recordStarter(IApplicationInfo info) {
        if (info.isInstalled()) {
            try {
                if (info.getProperty("starter") == null) {
                    String starterString = getStarterString(false);
                    try {
                        info.saveProperty("starter", starterString);
                    } catch (OutOfMemoryError e) {
                        // The string's length is logged with the out-of-memory error, then the
                        // error is rethrown.
                        log.error("@HIGHPRIO OutOfMemoryError in saveProperty - len: " + starterString.length(), e);
                        throw e;
                    }
                }
            } catch (IOException e) {
                log.error("checkInstallation", e);
            }
        }
    }

    /**
     * Runs the app in the mode chosen by isGuiEnabled and, whichever way it ends, reports the
     * failure AppManager recorded (unless it is silent) and disposes the session context. Failures
     * inside either mode are caught and recorded with AppManager rather than thrown.
     */
    private void doLaunch(AppEventListener appEventListener, ClientPaths clientPaths, String[] args) {
        boolean guiEnabled = isGuiEnabled();
        // Registered before either mode starts, so onChange hears of a shutdown in both.
        AppManager.getInstance().addListener(this);
        try {
            if (guiEnabled) {
                appEventListener.onSyncFinished();
                if (this.services.getService(Preferences.class).getLevel() == 0) {
                    // A name mode of 0 leaves the SWT application name unset; only Windows' SWT takes a
                    // null name, elsewhere SWT keeps its own.
                    if ("win32".equals(SWT.getPlatform())) {
                        Display.setAppName(null);
                    }
                } else {
                    Display.setAppName(this.appName);
                }
                Display display = Display.getDefault();
                // The launch must run on the display's own thread, and the display must still be
                // alive.
                assert display.getThread() == Thread.currentThread();
                assert !display.isDisposed();
                this.activeSession = new DialogManager(display, this.services, appEventListener, this.appInfo);
                try {
                    FacadeApplication.getInstance().setRootApp(this.activeSession);
                    // Order follows the data: initializeWithFlags yields the context that
                    // promptRecovery, setupDisplay and runMainLoop use, and the main window is
                    // enabled only after setupDisplay has run.
                    recordStarter(this.appInfo);
                    initServices();
                    AppContext3 context = SettingsHolder.initializeWithFlags(AppManager.getInstance(), this.appInfo, clientPaths, null);
                    promptRecovery(context);
                    new UpdateWindowController(display, this.appInfo);
                    setupDisplay(this.appInfo, display);
                    context.getConfig().getMainWindow().setEnabled(true);
                    runMainLoop(appEventListener, (DialogManager) this.activeSession, context, display, args);
                } catch (Throwable th) {
                    // Records the failure with AppManager before rethrowing, so the outer catch
                    // and the finally block see it.
                    AppManager.shutdown(th);
                    th.printStackTrace();
                    throw th;
                } finally {
                    ImageCache.clearCache();
                    try {
                        // Called for its effect on the startup service; the returned string is not
                        // used.
                        getStarterString(true);
                    } catch (IOException e) {
                        log.error("doLaunch", e);
                    }
                    // Keeps calling dispose until the display reports itself disposed; a failing
                    // dispose is logged and then tried again.
                    while (!display.isDisposed()) {
                        try {
                            display.dispose();
                        } catch (SWTException e) {
                            log.warn("display.dispose()", e);
                        } catch (Throwable th) {
                            log.error("doLaunch", th);
                        }
                    }
                }
            } else {
                AppContext3 context = SettingsHolder.initializeWithFlags(AppManager.getInstance(), this.appInfo, clientPaths, null);
                new AppUpdater(this.appInfo);
                StartupChecks startupChecks = new StartupChecks();
                // The data path check runs only when the space check preference is on.
                if (this.services.getService(Preferences.class).isSpaceCheckEnabled()) {
                    startupChecks.fixDataPath(SettingsHolder.getInstance(), this.appInfo);
                }
                // Without a window to ask for another folder, a missing one is made.
                if (!context.getSettings().ensureRoot())
                    FileUtil.ensureDirectory(context.getSettings().getRoot());
                startupChecks.startCopy(context.getSettings());
                startupChecks.checkFreeSpace(context.getSettings());
                FacadeApplication facade = FacadeApplication.getInstance();
                // With no window, a StubDialogPresenter built on the command router becomes the
                // root app.
                this.activeSession = new StubDialogPresenter(this.commandRouter);
                facade.setRootApp(this.activeSession);
                UserSession3 starter = UserSession3.create(new UploadFailureHandler(this.commandRouter), context, this.appInfo, false);
                SyncComponents.installFilter(starter);
                saveWorkspace(context);
                facade.init(starter, this.activeSession, this.appInfo);
                if (tryOpenSilently(context, this.activeSession, null)) {
                    // The account's storage state is asked for at login, as the window's views
                    // ask for it, so a first change is not checked against an empty quota.
                    this.activeSession.getContext().getSession().getUser().getManagedSession();
                }
                // The router is initialised only after the login attempt; the thread then blocks
                // until AppManager stops running.
                this.commandRouter.initialize(SettingsHolder.getInstance(), this.activeSession, args);
                waitUntilStopped();
            }
            // A run that ended with the app still running is shut down normally here.
            if (AppManager.getInstance().isRunning()) {
                AppManager.shutdown();
            }
        } catch (Throwable th) {
            // Any failure is recorded with AppManager, whose shutdown exception the finally block
            // reads.
            AppManager.shutdown(th);
        } finally {
            // Report the recorded failure (unless silent) and dispose the session context
            Thread.interrupted();
            this.services.getService(AppEventListener.class).onQuit();
            LinkedRuntimeException failure = AppManager.getInstance().getShutdownException();
            // A silent cause skips the report, and the same flag is passed to dispose.
            boolean silent = failure.hasSilentCause();
            // A disposal failure is kept only when the first failure was silent, and so not shown
            // yet; it is shown below unless it has a silent cause itself.
            LinkedRuntimeException shutdownFailure = null;
            try {
                if (!silent) {
                    if (guiEnabled) {
                        showFatalError(failure);
                    } else {
                        showLaunchError(failure);
                    }
                }
            } finally {
                try {
                    this.activeSession.getContext().dispose(silent);
                } catch (NotLoggedInException e) {
                } catch (AssertionError e) {
                    log.error("Error during shutdown", e);
                    if (silent) {
                        shutdownFailure = new LinkedRuntimeException(e);
                    }
                } catch (RuntimeException e) {
                    log.error("Error during shutdown", e);
                    if (silent) {
                        shutdownFailure = new LinkedRuntimeException(e);
                    }
                }
            }
            if (shutdownFailure != null && !shutdownFailure.hasSilentCause()) {
                if (guiEnabled) {
                    showFatalError(shutdownFailure);
                } else {
                    showLaunchError(shutdownFailure);
                }
            }
        }
    }

    private void initServices() {
        this.services.getService(StartupService.class).register(this.appInfo);
    }

    /**
     * Shows the discovery wizard modally and returns whether it was completed. On completion a
     * selected device goes into a new ItemKey with the active session and device context, while no
     * selection disposes the device context. Leaving the wizard incomplete disposes both and
     * returns false, which ends runMainLoop before the event loop.
     */
    private boolean showStartupDialog() {
        DeviceContext deviceContext = new DeviceContext(FacadeApplication.createRoofClientFactory());
        DiscoveryWizard discoveryWizard = new DiscoveryWizard(null, deviceContext, null);
        discoveryWizard.open();
        WidgetFactory.blockUntilDisposed(discoveryWizard.getShell());
        UserSession2 selectedDevice = discoveryWizard.getModel().getSelectedDevice();
        if (discoveryWizard.isComplete()) {
            if (selectedDevice == null) {
                deviceContext.dispose(true);
            } else {
                new ItemKey(selectedDevice, this.activeSession, deviceContext);
            }
            return true;
        }
        if (selectedDevice != null) {
            selectedDevice.dispose(true);
        }
        deviceContext.dispose(true);
        return false;
    }

    /**
     * Registers every record factory and registry, so records of all the program's types can be
     * created from their type codes.
     */
    public static void registerRecordFactories() {
        CoreRecordFactory.register();
        ClientRecordFactory.register();
        ServerRecordFactory.register();
        ProtocolRegistry.register();
        ObjectFactory2.register();
        RecordFactory2.register();
        MessageFactory2.register();
        ExtraMessageFactory.register();
        ObjectFactory3.register();
        MessageRegistry.register();
        PacketFactory.register();
    }

    /**
     * Display.getCurrent() is null off a UI thread, so this is only called from runMainLoop on the
     * display's thread.
     */
    private static void registerCloseHandler() {
        // The close listener can veto closing the display.
        Display.getCurrent().addListener(SWT.Close, new CloseListener());
        log.debug("CloseEvent handler registered.");
    }

    private void saveWorkspace(AppContext3 context) {
        DataPathSetup.apply(context.getSettings().getLocalDir());
    }

    /**
     * Makes sure the data root exists, asking the user for another folder until ensureRoot
     * succeeds. While the dialog closes with its footer active, the loop checks the root again.
     * Otherwise DataPathException is thrown: with true when a new path was chosen and saved to the
     * config, with false when nothing changed.
     */
    private void promptRecovery(AppContext3 context) throws IoFailureException2 {
        if (this.services.getService(Preferences.class).isSpaceCheckEnabled()) {
            new StartupSpaceCheck().fixDataPath(SettingsHolder.getInstance(), this.appInfo);
        }
        this.services.getService(EventBus.class).createDirectory(context.getSettings().getRoot());
        while (!context.getSettings().ensureRoot()) {
            DataPathDialog dataPathModel = new DataPathDialog(context.getSettings());
            DataPathNotExistingDialog dataPathNotExistingDialog = new DataPathNotExistingDialog(null, dataPathModel);
            dataPathNotExistingDialog.open();
            WidgetFactory.blockUntilDisposed(dataPathNotExistingDialog.getShell());
            if (!dataPathNotExistingDialog.isFooterActive()) {
                if (dataPathModel.isChanged()) {
                    String absolutePath = dataPathModel.getDataPath().getAbsolutePath();
                    context.getConfig().getGeneralSettings().setPath(absolutePath);
                    context.save();
                    throw new DataPathException(true);
                }
                throw new DataPathException(false);
            }
        }
    }

    private String getStarterString(boolean z) throws IOException {
        return this.services.getService(StartupService.class).computePath(this.appInfo, z);
    }

    /**
     * Synchronized on the launcher, as onChange is, so wait() releases the monitor and onChange's
     * notifyAll can wake it. isRunning is checked again after each wake, and an interrupt ends the
     * wait with InterruptedException.
     */
    private synchronized void waitUntilStopped() throws InterruptedException {
        AppManager appManager = AppManager.getInstance();
        while (appManager.isRunning()) {
            wait();
        }
    }

    /**
     * Builds the session, attaches the display, posts a version report, queues the router's start,
     * then either runs the installer's device wizard or opens the start page, and finally
     * dispatches SWT events until the display is disposed. onSyncStarted is called on every way
     * out.
     */
    private void runMainLoop(AppEventListener appEventListener, DialogManager dialogManager, AppContext3 context, Display display, String[] args) throws IOException, InterruptedException, CacheLockException {
        FacadeApplication facade = FacadeApplication.getInstance();
        // createSession may show the first-start proxy page before it returns.
        AppContext2 session = createSession(context);
        saveWorkspace(context);
        UserSession3 starter = UserSession3.createWithNv(new UploadErrorHandler(dialogManager, context.getConfig()), context, this.appInfo, session, true);
        SyncComponents.installFilter(starter);
        DisplayContext displayContext = new DisplayContext(display);
        displayContext.setRoot(starter);
        dialogManager.attach(displayContext);
        RequestDispatcher.post(new ValueReport(LoaderVersion.getLoaderVersion(this.appInfo), session.getHostInfo().getId(), Clock2.now()));
        facade.init(starter, this.activeSession, this.appInfo);
        if (!BuildFlags.verboseFlag) {
            StatusService.initialize();
        }
        new StartupSpaceCheck().checkFreeSpace(SettingsHolder.getInstance().getSettings());
        // Queued rather than run now; LaunchRunnable reads activeSession when it runs.
        AppManager.getInstance().submitOrQueue(new LaunchRunnable(this, context, args));
        appEventListener.onSessionEvent(dialogManager, display);
        try {
            if (FacadeApplication.isInstaller()) {
                // An incomplete wizard returns at once; the finally block still calls
                // onSyncStarted.
                if (!showStartupDialog()) {
                    return;
                }
                appEventListener.attachDisplay(display);
                openLocation("vault.example/devices");
            } else {
                appEventListener.attachDisplay(display);
                boolean openedSilently = false;
                // The page comes from the "page" property, where a single space means an empty
                // page, else from a prefixed argument, else from the kept page. Example: no
                // property and no prefixed argument, with "inbox" kept by openLocation, opens
                // "inbox".
                String urlProperty = this.appInfo.getProperty("page");
                if (urlProperty == null) {
                    urlProperty = extractPageUrl(args);
                } else if (" ".equals(urlProperty)) {
                    urlProperty = "";
                }
                String page = urlProperty == null ? this.keptPage : urlProperty;
                // Cleared once read, so only a location kept after this point is passed on at
                // restart.
                this.keptPage = null;
                // A silent login is tried only when no page was asked for and the "silent"
                // property is set.
                if (page == null && this.appInfo.getProperty("silent") != null) {
                    openedSilently = tryOpenSilently(context, dialogManager, page);
                }
                if (!openedSilently) {
                    // Otherwise the page is opened through the shared task executor;
                    // OpenPathRunnable also prints the loaded line.
                    TaskExecutor.SHARED.scheduleWithTimeout(0L, 2000, new OpenPathRunnable(this, page));
                }
            }
            // The close handler and the event loop are skipped when the app was shut down during
            // start.
            if (AppManager.getInstance().isRunning()) {
                registerCloseHandler();
                while (!display.isDisposed()) {
                    try {
                        if (!display.readAndDispatch()) {
                            display.sleep();
                        }
                    } catch (SWTException e) {
                        // A disposed graphic is logged and the loop goes on; any other code ends
                        // the loop.
                        if (e.code != SWT.ERROR_GRAPHIC_DISPOSED) {
                            throw e;
                        }
                        log.error("", e);
                    }
                }
            }
        } finally {
            appEventListener.onSyncStarted();
        }
    }

    /**
     * Tries a login with stored credentials and prints the "loaded" line on success. Returns false
     * if there are no stored credentials or, in the window, the login throws UserException.
     */
    private boolean tryOpenSilently(AppContext3 context, DialogPresenter sessionEvent, String page) throws InterruptedException {
        LoginService loginService = new LoginService(context);
        LoginRequest loginInfo = loginService.getLoginInfo();
        if (loginInfo != null) {
            try {
                // The page only shapes the printed line; a null page prints the plain loaded line.
                new ItemKey(loginService.retryLogin(loginInfo), sessionEvent);
                System.out.println(loadedMessage(page));
                return true;
            } catch (UserException e) {
                // The headless start has no login page to fall back on: it ends with the reason.
                if (!isGuiEnabled())
                    throw new LinkedRuntimeException(e);
                return false;
            }
        }
        return false;
    }

    /**
     * Retries until an AppContext2 can be built. Each ExpiringException shows the first-start
     * proxy page; closing it with the footer inactive ends the start with
     * DataPathException(false).
     */
    private AppContext2 createSession(AppContext3 context) {
        while (true) {
            try {
                return new AppContext2(context, this.appInfo);
            } catch (ExpiringException e) {
                FirstStartupProxyFacade firstStartupProxyFacade = new FirstStartupProxyFacade();
                FirstStartupProxyPage firstStartupDialog = new FirstStartupProxyPage(null, firstStartupProxyFacade);
                firstStartupDialog.open();
                WidgetFactory.blockUntilDisposed(firstStartupDialog.getShell());
                if (!firstStartupDialog.isFooterActive()) {
                    throw new DataPathException(false);
                }
            }
        }
    }

    private void setupDisplay(IApplicationInfo info, Display display) throws InterruptedException {
        try {
            StartupSpaceCheck startupSpaceCheck = new StartupSpaceCheck();
            // Error files are cleaned in both the working directory and the app's base path.
            startupSpaceCheck.cleanErrorFiles(new File("."));
            startupSpaceCheck.cleanErrorFiles(info.getBasePath());
            startupSpaceCheck.startCopy(SettingsHolder.getInstance().getSettings());
            startupSpaceCheck.printReport(System.out);
            // The filter sees key presses for the whole display.
            display.addFilter(SWT.KeyDown, new KeyShortcutListener(this));
        } catch (SWTException e) {
            // On an SWT failure the display thread's stack is logged next to the current thread's
            // name, then the exception is rethrown.
            Thread thread = Display.getDefault().getThread();
            StackTraceElement[] stackTrace = thread.getStackTrace();
            String trace = thread + "\n";
            for (StackTraceElement stackTraceElement : stackTrace) {
                trace = trace + stackTraceElement + "\n";
            }
            log.error(Thread.currentThread() + "\t" + trace);
            throw e;
        }
    }

    /**
     * Shows the shutdown failure in a dialog that fits its cause: a disk warning for an
     * IoFailureException2 cause, the file-access problem dialog for a linked CacheLockException, a
     * crash report plus an error box for an AppRuntimeException cause, and the general error
     * dialog otherwise. Problems while showing it are added to a crash report, and the report
     * connection is given time to finish and flushed in every case.
     */
    private void showFatalError(LinkedRuntimeException linkedRuntimeException) {
        ImageCache.clearCache();
        Display display = Display.getDefault();
        linkedRuntimeException.printStackTrace(System.out);
        assert display.getThread() == Thread.currentThread();
        ManagedConnection reportSink = new ManagedConnection(new DefaultProxyProvider(this.appInfo), "Error");
        try {
            // Fonts are reinitialised first; a failure there is reported but does not stop the
            // dialog.
            FontRegistry.getInstance().reinitFonts(display);
        } catch (Throwable th) {
            new CrashReporter(reportSink).report(new CrashReport(th, (byte) 50));
        }
        try {
            if (linkedRuntimeException.getCause() instanceof IoFailureException2) {
                MessageDialog2 messageDialog2 = new MessageDialog2(SWT.ICON_WARNING);
                messageDialog2.setText("Disk access problem");
                messageDialog2.setMessage(linkedRuntimeException.getMessage() + "\n" + this.appName + " needs to shut down.");
                messageDialog2.open();
            } else if (linkedRuntimeException.hasLinkedError()) {
                CacheLockException linkedError = linkedRuntimeException.findLinkedError();
                String feedbackMessage = buildIoFeedbackMessage(linkedError);
                FileAccessException fileAccessException = new FileAccessException(this, Messages.getString("IOFeedbackFacade.Header.Problem"), feedbackMessage, linkedError, true);
                ProblemItemFactory problemItemFactory = new ProblemItemFactory(this, fileAccessException, feedbackMessage, reportSink);
                ErrorDialog2 errorDialog2 = new ErrorDialog2(Display.getDefault().getActiveShell(), problemItemFactory);
                errorDialog2.open();
                WidgetFactory.blockUntilDisposed(errorDialog2.getShell());
            } else if (linkedRuntimeException.getCause() instanceof AppRuntimeException) {
                new CrashReporter(reportSink).report(new CrashReport(linkedRuntimeException.getCause(), (byte) 50));
                showMessage(Messages.getString("ErrorDialogFacade.4"), linkedRuntimeException.getCause().getMessage(), SWT.ICON_ERROR);
            } else {
                ErrorDialogFacade errorDialogFacade = new ErrorDialogFacade(reportSink, linkedRuntimeException);
                ErrorDialog errorDialog = new ErrorDialog(null, errorDialogFacade);
                errorDialog.open();
                errorDialog.runEventLoop();
            }
        } catch (Error e) {
            reportAdditionalError(reportSink, linkedRuntimeException, e);
        } catch (RuntimeException e2) {
            reportAdditionalError(reportSink, linkedRuntimeException, e2);
        } finally {
            try {
                reportSink.awaitTimeout(1000L);
            } catch (InterruptedException e3) {
                // The interrupt flag is set again so callers still see the interrupt.
                Thread.currentThread().interrupt();
            }
            reportSink.flush();
        }
    }

    /**
     * Builds the problem text as subtitle, blank line, the root cause's message, the file line,
     * blank line, tips. The exception itself stands in for a missing root cause, and a missing
     * file gives an empty path.
     */
    private String buildIoFeedbackMessage(CacheLockException cacheLockException) {
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.getString("IOFeedbackFacade.Header.Subtitle"));
        sb.append("\n");
        sb.append("\n");
        Throwable rootCause = ThrowableUtil.getRootCause(cacheLockException);
        if (rootCause == null) {
            rootCause = cacheLockException;
        }
        sb.append(Messages.getString("IOFeedbackFacade.Header.Message", rootCause.getMessage()));
        sb.append("\n");
        String absolutePath = "";
        File file = cacheLockException.getFile();
        if (file != null) {
            absolutePath = file.getAbsolutePath();
        }
        sb.append(Messages.getString("IOFeedbackFacade.Header.File", absolutePath));
        sb.append("\n");
        sb.append("\n");
        sb.append(Messages.getString("IOFeedbackDialog.Tips"));
        return sb.toString();
    }

    /**
     * Reports the original failure, with the stack of the problem met while showing its dialog
     * appended after a separator line.
     */
    private void reportAdditionalError(ManagedConnection reportSink, LinkedRuntimeException linkedRuntimeException, Throwable th) {
        CrashReport crashReport = new CrashReport(linkedRuntimeException, (byte) 50);
        String message = crashReport.getMessage();
        crashReport.setMessage((message + "\r\n\r\nXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\r\n\r\nAdditional problem showing ErrorDialog:\r\n\r\n") + StackTraces.formatThrowables(th));
        new CrashReporter(reportSink).report(crashReport);
    }

    public void openLocation(String location) {
        // Ignored before a session exists and during shutdown; before the application is
        // registered (the first-start page, the missing cache folder's dialog) it is kept for the
        // page the start opens. Without a login, the session handles the location itself.
        if (this.activeSession != null && AppManager.getInstance().isRunning()) {
            if (!AppManager.isAppRegistered()) {
                this.keptPage = location;
                return;
            }
            try {
                new BrowserLauncher(this.activeSession.getContext(), location).open();
            } catch (NotLoggedInException e) {
                this.activeSession.showLogin(location, new LoginService(SettingsHolder.getInstance()));
            }
        }
    }

    @Override
    public void onChange(LinkedRuntimeException linkedRuntimeException) {
        // Synchronized so notifyAll holds the monitor that waitUntilStopped waits on.
        synchronized (this) {
            assert linkedRuntimeException != null;
            notifyAll();
            this.mainThread.interrupt();
        }
        if (this.activeSession != null) {
            Display display = this.activeSession.getDisplay();
            final ThemeColors themeColors = this.activeSession.getTheme();
            if (display != null && !display.isDisposed()) {
                // Disposal is posted to the display's own thread, as SWT requires, and skipped
                // there when the session's theme colors are already disposed.
                display.asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if (!themeColors.isDisposed()) {
                            display.dispose();
                        }
                    }
                });
            }
        }
    }

    public static AppLauncher getInstance() {
        return instance;
    }

    /**
     * A restart is asked for only by a silent shutdown failure; no recorded failure means no
     * restart.
     */
    private boolean isRestart() {
        LinkedRuntimeException failure = AppManager.getInstance().getShutdownException();
        return failure != null && failure.isSilent();
    }

    /**
     * Any value of "nogui", even an empty one, turns the window off.
     */
    public boolean isGuiEnabled() {
        return this.appInfo.getProperty("nogui") == null;
    }

    private void showLaunchError(Throwable th) {
        showMessage(Messages.getString("lanladex.launch.error", this.appName), Messages.getString("dialog.reason") + ": " + StackTraces.formatThrowable(th), SWT.ICON_ERROR);
    }

    private void showMessage(String title, String message, int style) {
        // Same test as isGuiEnabled; a headless start prints title and message to standard output
        // and the log.
        if (this.appInfo.getProperty("nogui") == null) {
            MessageDialog2 messageDialog2 = new MessageDialog2(style);
            messageDialog2.setText(title);
            messageDialog2.setMessage(message);
            messageDialog2.open();
        } else {
            System.out.println(title);
            System.out.println(message);
            log.info("{}\n{}", title, message);
        }
    }

    /**
     * Example: null gives the plain loaded line; "inbox" gives that line followed by ",
     * page=inbox".
     */
    public static String loadedMessage(String page) {
        if (page == null) {
            return "Vault Loaded";
        }
        return loadedMessage(null) + ", page=" + page;
    }

    /**
     * With an "uninstall" argument, runs the uninstaller dialog and ends the process with exit
     * code 0 when finished, -1 when cancelled and 1 otherwise. Without it, nothing happens and
     * false is returned.
     */
    private boolean handleUninstall(AppEventListener appEventListener, String[] args, ClientPaths clientPaths) {
        if (ArrayUtil.contains(args, "uninstall")) {
            appEventListener.onSyncFinished();
            Display display = Display.getDefault();
            this.activeSession = new DialogManager(display, this.services, appEventListener, this.appInfo);
            FacadeApplication.getInstance().setRootApp(this.activeSession);
            UninstallerFacade uninstallerFacade = new UninstallerFacade(this.appInfo, clientPaths);
            UninstallerDialog uninstallDialog = new UninstallerDialog(null, uninstallerFacade);
            Display dialogDisplay = uninstallDialog.getDisplay();
            uninstallDialog.open();
            WidgetFactory.blockUntilDisposed(uninstallDialog.getShell());
            ImageCache.clearCache();
            dialogDisplay.dispose();
            int exitCode = 1;
            if (uninstallerFacade.isFinished()) {
                exitCode = 0;
            } else if (uninstallerFacade.isCancelled()) {
                exitCode = -1;
            }
            this.activeSession.getTheme().dispose();
            System.exit(exitCode);
            return true;
        }
        return false;
    }

    /**
     * Answers a command sent by another start. A non-null answer from the router wins; otherwise,
     * with a window, the arguments name a page that is opened and the loaded line is returned, and
     * headless, the arguments are echoed back as unknown.
     */
    public String execute(String[] args) {
        String result = this.commandRouter.execute(args);
        if (result != null) {
            return result;
        }
        if (isGuiEnabled()) {
            // A page from Location2.parse is preferred; a prefixed argument is the fallback.
            String pageUrl = Location2.parse(args);
            if (pageUrl == null) {
                pageUrl = extractPageUrl(args);
            }
            openLocation(pageUrl);
            return loadedMessage(pageUrl);
        }
        return "No known command found in '" + StringUtil.join(args, ' ') + "'";
    }

    /**
     * Returns the rest of the first argument that starts with the app's eight-character URL scheme
     * prefix, or null when none does; substring(8) drops exactly that prefix.
     */
    private String extractPageUrl(String[] args) {
        for (String arg : args) {
            if (arg.startsWith("vault://")) {
                return arg.substring(8);
            }
        }
        return null;
    }
}
