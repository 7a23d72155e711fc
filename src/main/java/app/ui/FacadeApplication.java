/*
 * Application-wide singleton. Its constructor registers logging factories, a status page and a
 * filename normalizer. init creates the settings and update checker, registers the instance as the
 * node provider and schedules a startup task, which calls onReady to queue the update check and
 * mark the application ready. Static helpers read state from the single instance and run work on
 * the SWT display thread, dropping it when the display or widget is already disposed. Closing asks
 * the user to confirm open files and pending transfers before shutting the application down.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.roof.client.JavaRoofClientFactory;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FacadeApplication implements NodeProvider {

    /**
     * Created eagerly at class initialization, and the static accessors go through this instance.
     */
    private static final FacadeApplication instance = new FacadeApplication();
    static final Logger log = LoggerFactory.getLogger(FacadeApplication.class);
    private DialogPresenter rootApp;
    /**
     * Becomes true only in onReady; isReady and canQuit read it.
     */
    private boolean ready;
    private DirectAccessService settings;
    /**
     * Created in init and run later by CheckTask.
     */
    UpdateChecker checker;
    private ServiceProvider provider;

    public FacadeApplication() {
        LoggerRegistry.setDefaultFactory(new SyncLogSetup());
        LoggerRegistry.setAltFactory(new FileLoggerFactory());
        StatusHttpServer.registerRoute(new StatusLogPage());
        FileName.setNormalizer(new UnicodeNormalizer());
    }

    /**
     * Returns null until setProvider has been called.
     */
    public static <T> T getService(Class<T> type) {
        if (instance.provider != null) {
            return instance.provider.getService(type);
        }
        return null;
    }

    public void setProvider(ServiceProvider provider) {
        this.provider = provider;
    }

    public void init(UserSession3 loader, DialogPresenter rootApp, IApplicationInfo info) {
        // rootApp is only checked here and not stored; setRootApp must also be called for
        // getRootApp to return it.
        assert rootApp != null;

        settings = new DirectAccessService(info);
        checker = new UpdateChecker(info, settings);
        loader.setThumbnailFactory2(new ImageReaderFactory());
        loader.setMetadataFactory2(new ThumbnailFactory());
        UserSession3.setFactory(this);
        // Starts the ready sequence; StartupTask will call onReady.
        TaskExecutor.SHARED.scheduleWithTimeout(0, 5000, new StartupTask(this));
    }

    public void setRootApp(DialogPresenter rootApp) {
        assert rootApp != null;
        this.rootApp = rootApp;
    }

    public static DialogPresenter getRootApp() {
        return getInstance().rootApp;
    }

    final synchronized void onReady() {
        // Queues the update check before setting ready, then wakes any threads waiting on this
        // instance's monitor.
        AppManager.getInstance().submitOrQueue(new CheckTask(this));
        ready = true;
        this.notifyAll();
    }

    public static boolean isReady() {
        return instance != null && instance.ready;
    }

    public static FacadeApplication getInstance() {
        return instance;
    }

    public boolean canQuit() {
        if (isReady()) {
            // Once ready, quitting is allowed only when the settings report idle and the current
            // session needs setup; before ready, quitting is always allowed.
            return getSettings().isIdle() && UserSession3.current().needsSetup();
        }
        return true;
    }

    public static boolean tryClose(boolean terminateNow) {
        // Because && short-circuits, confirmPending runs only after the open-files check passes.
        if (canCloseOpenFiles() && confirmPending()) {
            try {
                // Disposing the context needs a login; without one, shutdown proceeds anyway.
                getRootApp().getContext().dispose(true);
            } catch (NotLoggedInException l) {
            }
            AppManager.shutdown(new SilentLinkedException(terminateNow));
            return true;
        }
        return false;
    }

    public static boolean canCloseOpenFiles() {
        boolean yes = true;
        // confirm quit if files are open
        int open = getSettings().getOpenFileCount();
        DialogPresenter app = FacadeApplication.getRootApp();
        // Declining the open-files prompt returns false at once and skips the transfer check.
        if (open > 0 && !app.confirm(null, Messages.getString("FacadeApplication.filesopen", open), Messages.getString("FacadeApplication.external", open))) {
            return false;
        }

        try {
            // The result is unused. When no one is logged in, this call throws
            // NotLoggedInException, which skips the transfer prompt and leaves yes true.
            app.getContext();
            TransferNotifier transfers = DomainApplication.getQueue().getHandler();
            // A missing handler counts as zero transfers.
            int count = transfers == null ? 0 : transfers.listTransfers(false).size();
            if (count > 0 && !app.confirm(null, Messages.getString("FacadeApplication.pendingtitle", count),
                    Messages.getString("FacadeApplication.pendingtext", count))) {
                yes = false;
            }
        } catch (NotLoggedInException l) {

        }
        return yes;
    }

    private static boolean confirmPending() {
    	TransferNotifier h = DomainApplication.getQueue().getHandler();
        Set<Task3> pending = h == null ? null : h.getRunningTransfers();
        if (pending != null && !pending.isEmpty()) {
            // Builds a list of up to five names, each on its own line. Because count++ > 4 tests
            // the old value, names 1 to 5 are added, and the sixth attempt appends an ellipsis and
            // stops both loops.
            String names = "\n";
            int count = 0;
            boolean exit = false;
            for (Iterator<Task3> task = pending.iterator(); task.hasNext() && !exit; ) {
                for (KeyPair files : task.next().getVisibleGroups()) {
                    try {
                        if (count++ > 4) {
                            names += "\n...";
                            exit = true;
                            break;
                        }
                        AbstractFileItem2 item = (AbstractFileItem2) Session2.getCurrent().getEntryByRef(files);
                        names += "\n" + item.getDisplayName();
                    } catch (ContentException | NotLoggedInException e) {
                    }
                }
            }

            // The title receives the number of running tasks, not the number of names listed.
            return FacadeApplication.getRootApp().confirm(null,
                    Messages.getString("FacadeApplication.incomplete.title", pending.size()),
                    Messages.getString("FacadeApplication.S1") + names + Messages.getString("FacadeApplication.S2"));
        }
        return true;
    }

    public static DirectAccessService getSettings() {
        return getInstance().settings;
    }

    public static void asyncExec(Runnable runnable) {
        asyncExecOn(getDisplay(), runnable);
    }

    public static void asyncExecOn(Display disp, Runnable runnable) {
        try {
            // A null or disposed display drops the runnable with a warning instead of throwing.
            if (disp != null && !disp.isDisposed()) {
                disp.asyncExec(runnable);
            } else {
                log.warn("Display disposed, runnable not running");
            }
        } catch (SWTException e) {
            // Disposal that happens between the check and the call is swallowed; other SWT errors
            // propagate.
            if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
                throw e;
            }
        }
    }

    public static void asyncExecWidget(Widget widget, Runnable runnable) {
        try {
            // A null or disposed widget drops the runnable silently, without the display warning.
            if (widget != null && !widget.isDisposed()) {
                Display disp = widget.getDisplay();
                if (!disp.isDisposed()) {
                    // The wrapper skips the runnable if the widget is disposed before the display
                    // thread reaches it.
                    disp.asyncExec(new WidgetRunnable(widget, runnable));
                } else {
                    log.warn("Display disposed, runnable not running");
                }
            }
        } catch (SWTException e) {
            if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
                throw e;
            }
        }
    }

    public static void timerExecWidget(final Widget widget, Runnable runnable, final int wait) {

        try {
            if (widget != null && !widget.isDisposed()) {
                // SWT timerExec must run on the display thread, so other threads first hop there
                // through asyncExecWidget. WidgetRetryRunnable then calls this method again on the
                // display thread, where this branch applies.
                if (Thread.currentThread() == widget.getDisplay().getThread()) {
                    widget.getDisplay().timerExec(wait, new WidgetTimerRunnable(widget, runnable));
                } else {
                    asyncExecWidget(widget, new WidgetRetryRunnable(widget, runnable, wait));

                }
            }
        } catch (SWTException e) {
            if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
                throw e;
            }
        }
    }

    public static void syncExec(Runnable runnable) {
        Display disp = getDisplay();
        assert disp != null : "display == null";
        syncExecOn(disp, runnable);
    }

    public static void syncExecOn(Display disp, Runnable runnable) {
        assert disp != null : "display == null";

        try {
            // On the display thread the runnable runs inline, and its exceptions propagate
            // unwrapped.
            if (disp.getThread() == Thread.currentThread()) {
                runnable.run();
            } else {
                // Off the display thread, SyncRunnable2 captures any failure, and rethrowIfFailed
                // raises it again in the calling thread.
                SyncRunnable2 masked = new SyncRunnable2(runnable);
                disp.syncExec(masked);
                masked.rethrowIfFailed();
            }
        } catch (SWTException e) {
            if (e.code != SWT.ERROR_DEVICE_DISPOSED && e.code != SWT.ERROR_WIDGET_DISPOSED) {
                throw e;
            }
        }
    }

    @Override
    public AbstractFileItem2 resolve(LoginHandle key) throws TaskAbortException {
        ViewEvent ve = new ViewEvent(key);
        // Needs rootApp set. The calling thread blocks until the event's waiter is released, then
        // returns the key the event carries.
        rootApp.showViewEvent(ve);
        ve.getWaiter().await();
        return ve.getLoginKey();
    }

    public static Display getDisplay() {
        DialogPresenter app = FacadeApplication.getRootApp();
        return app == null ? null : app.getDisplay();
    }

    public static boolean isUiThread() {
        try {
            Display disp = getDisplay();
            // An SWT error while reading the display counts as not the UI thread.
            return disp != null && disp.getThread() == Thread.currentThread();
        } catch (SWTException e) {
            return false;
        }
    }

    @Override
    public ServiceProvider getContext() {
        return provider;
    }

    public static boolean isDevicesEnabled() {
        // These flags depend only on whether the property is present, not on its value.
        return AppManager.getApplicationInfo().getProperty("disableDevices") == null;
    }

    public static boolean isDevMode() {
        return AppManager.getApplicationInfo().getProperty("devmode") != null;
    }

    public static boolean isInstaller() {
        return AppManager.getApplicationInfo().getProperty("installer") != null;
    }

    public static DiscoveryFactory createRoofClientFactory() {
        // Uses the Java client unless nativeRoofClient is set.
        return AppManager.getApplicationInfo().getProperty("nativeRoofClient") == null ?
                new JavaRoofClientFactory() : new NativeRoofClientFactory();
    }

    public DeviceDiscoveryManager getRoofInfo() throws NotLoggedInException {
        DeviceService dev = getRootApp().getContext().getDeviceService();
        // Returns null when the context has no device service; it throws when no one is logged in.
        return dev == null ? null : dev.getSyncService();
    }

}
