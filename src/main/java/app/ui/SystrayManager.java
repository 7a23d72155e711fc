/*
 * Owns the system tray icon: it creates the tray item, builds its right-click menu, keeps the
 * tooltip text current and runs the icon animation. State flows in through handleEvent, which
 * stores the latest DeviceStatus and StatusSnapshot and then posts a tooltip refresh to the UI
 * thread. setSession and notifyLogout set the session, which decides which menu entries and
 * tooltip details appear. The tooltip is also refreshed on a repeating 10-second timer, and the
 * animation runs on a separate daemon thread that reads status.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class SystrayManager implements EventHandler, DisposeListener {

    Display display;
    LogoImages icon;
    ImageRef logoImage;
    TrayItem item;
    /**
     * Latest device status, starting as NORMAL. handleEvent writes it; the animator thread, the
     * tooltip builder and the posted updaters read it.
     */
    DeviceStatus status;
    /**
     * Snapshot from the last STATUS_CHANGED event, or null when that event carried none;
     * buildStatusDetails adds nothing while it is null.
     */
    private StatusSnapshot syncState;
    Tray tray;
    private Thread animatorThread;
    private Runnable animatorTask;
    private Runnable tooltipTask;

    /**
     * Null when logged out. Methods copy it into a local once, so a single call works on one value
     * even if the field changes meanwhile.
     */
    private ItemKey session;

    /**
     * Order matters here. tooltipTask must exist before setupTray, because creating the tray item
     * schedules it. display and status are assigned only after the tray is set up, and setupTray
     * uses its parameter rather than the field.
     */
    public SystrayManager(Display display) {

        createTooltipTask();
        loadIconResources();
        setupTray(display);

        this.display = display;
        this.status = DeviceStatus.NORMAL;
        createAnimatorTask();

    }

    /**
     * Registers for the four events handleEvent acts on. Until this is called, status stays NORMAL
     * and the tooltip gets no status details.
     */
    public void subscribe(EventBus2 eventBus) {
        eventBus.subscribe(this, new AppEvent[]{AppEvent.STATUS_CHANGED, AppEvent.WINDOW_CLOSED,
                AppEvent.DOWNLOAD_STATE_CHANGED, AppEvent.UPLOAD_STATE_CHANGED});
    }

    private void createTooltipTask() {
        tooltipTask = new TooltipUpdater(this);
    }

    private void createAnimatorTask() {
        animatorTask = new IconAnimator(this);
    }

    /**
     * Assembles the menu from fixed first and last entries, with optional groups between them
     * separated by NoOpAction entries. Example: with a session, both pause actions and no details
     * or hidden-messages action, the order is open window, NoOp, sync overview, backup overview,
     * NoOp, pause uploads, pause downloads, NoOp, quit.
     */
    final void buildMenu() {

        MenuAction[] required = createFirstActions(); // always visible
        MenuAction pauseUploadAction = createUploadsPauseAction();
        MenuAction pauseDownloadsAction = createDownloadsPauseAction();
        MenuAction ballonDetailAction = createDetailsAction();
        MenuAction showMessagesAction = createOptionalAction();

        ArrayList<MenuAction> temp = new ArrayList<MenuAction>();

        temp.add(required[0]);

        ItemKey session = this.session;
        if (session != null) {
            // syncoverview and backupoverview adjacent
            temp.add(new NoOpAction().bindContext(null, null));
            temp.add(createSyncOverviewAction(session.getSession()));
            temp.add(createBackupOverviewAction(session.getSession()));
        }

        if (pauseUploadAction != null || pauseDownloadsAction != null) {
            temp.add(new NoOpAction().bindContext(null, null));
        
            if (pauseUploadAction != null) {
                temp.add(pauseUploadAction);
            }
            if (pauseDownloadsAction != null) {
                temp.add(pauseDownloadsAction);
            }
            // Closes the pause group only when the details block will not add its own leading
            // NoOp, so two never stand together.
            if (ballonDetailAction == null) {
                temp.add(new NoOpAction().bindContext(null, null));
            }
        }

        if (ballonDetailAction != null) {
            temp.add(new NoOpAction().bindContext(null, null));
            temp.add(ballonDetailAction);
            temp.add(new NoOpAction().bindContext(null, null));
        }

        if (showMessagesAction != null) {
            temp.add(showMessagesAction);
            temp.add(new NoOpAction().bindContext(null, null));
        }

        temp.add(required[1]);
        
        // Index 0 is the open-window entry, since it is always added first.
        WidgetFactory.showMenuWithDefault(temp.toArray(new MenuAction[temp.size()]), 0);
    }

    /**
     * In high-contrast mode this shows the static logo instead of animating. Otherwise it starts a
     * thread only when none is alive, so repeated calls never run two animators. The thread is a
     * daemon so it does not keep the JVM running.
     */
    final void startAnimation() {
        
        if (tray.getDisplay().getHighContrast())
            item.setImage(logoImage.getImage());
        else {
            // start animator thread
            if (animatorThread == null || !animatorThread.isAlive()) {
                animatorThread = new Thread(animatorTask, "Systray animator");
                animatorThread.setDaemon(true);
                animatorThread.start();
            }
        }
    }

    final void refreshTooltipAsync() {
        FacadeApplication.asyncExec(new TrayIconDefaultUpdater(this));
    }

    final void refreshMenuAsync() {
        FacadeApplication.asyncExec(new TrayIconAltUpdater(this));
    }    

    final void updateMenuAsync() {
        FacadeApplication.asyncExec(new TrayIconBusyUpdater(this));
    }

    private void initTray(Tray tray) {
        FacadeApplication.asyncExecWidget(tray, new TrayIconDisplayUpdater(this, tray));
    }

    /**
     * Creates the item and posts its setup to the tray's UI thread. It then wires the selection
     * and menu-detect listeners and starts the 10-second tooltip timer chain.
     */
    final void createTrayItem(Tray tray) {
        item = new TrayItem(tray, SWT.NONE);
        initTray(tray);

        TrayMenuSelectionListener he = new TrayMenuSelectionListener(this);

        item.addSelectionListener(he);

        item.addListener(SWT.MenuDetect, new TrayMenuListener(this));

        scheduleTooltipUpdate();

    }

    static MenuAction createDownloadsPauseAction() {

        SyncCleaner downloadCleaner = DomainApplication.getQueue().getTaskRunner();
        return new app.ui.PauseResumeDownloadAction(downloadCleaner).bindContext(null, null);
    
    }

    /**
     * Returns an empty tooltip when logged out. Otherwise the text is "Lanladex (" plus the
     * localized connection state and ")". Only when online is a line with the upload and download
     * rates added, followed by the session status details. A state outside the three cases leaves
     * the parentheses empty.
     */
    private String buildTooltipText() {
        if (UserSession3.current().isLoggedIn()) {
            String text = "Lanladex (";

            final OnlineStatusMonitor monitor = UserSession3.getCache();
            String txtStatus = "";
            switch (monitor.getState()) {
                case CONNECTING:
                    txtStatus = Messages.getString("Systray.1"); //$NON-NLS-1$
                    break;
                case OFFLINE:
                    txtStatus = Messages.getString("Systray.2"); //$NON-NLS-1$
                    break;
                case ONLINE:
                    txtStatus = Messages.getString("Systray.3"); //$NON-NLS-1$
                    break;
            }

            text += txtStatus + ")";

            if (monitor.getState() == ConnectionState.ONLINE) {

                String rateDown = UserSession3.current().getDownloadRate();
                String rateUp = UserSession3.current().getUploadRate();

                text += "\n";

                text += Messages.getString("Systray.upanddown", rateUp, rateDown); //$NON-NLS-1$
            }

            if (session != null) {
                text += buildStatusDetails();
            }

            return text;

        } else {
            return "";
        }
    }

    /**
     * Returns "" without a snapshot. Cases without break fall through: WARNING lists failed
     * locations, then continues into the backup list and the upload list. BACKUP_IN_PROGRESS
     * continues into the upload list, and UPLOAD_IN_PROGRESS stops after its own list. NEW_DEVICE,
     * SYNC_IN_PROGRESS and PAUSED each add their own block, and any other status adds nothing.
     */
    private String buildStatusDetails() {
        String result = "";

        if (syncState == null) {
            return result;
        }

        switch (status) {

            case NEW_DEVICE:
                result += '\n' + Messages.getString("DevicesContext.balloon.title");
                break;

            case SYNC_IN_PROGRESS:
                result += "\n" + Messages.getString("Systray.Syncing");
                break;

            default:
                break;

            case WARNING:

                // The header is added once if there is at least one warning or error. Locations
                // whose name lookup throws ContentException are skipped.
                if (syncState.getWarnings().size() >= 1 || syncState.getErrors().size() >= 1) {
                    result += '\n' + Messages.getString("CheckFileHealthFacade.Failed") + ':';
                }

                for (BackupInfo wc : syncState.getWarnings()) {
                    try {
                        String str = wc.getLocationName();
                        result += "\n " + str;
                    } catch (ContentException e) {
                        continue;
                    }
                }

                for (BackupInfo wc : syncState.getErrors()) {
                    try {
                        String str = wc.getLocationName();
                        result += "\n " + str;
                    } catch (ContentException e) {
                        continue;
                    }
                }

            case BACKUP_IN_PROGRESS:

                // backup progress
                if (syncState.getBackupTasks().size() >= 1) {
                    result += '\n' + Messages.getString("SyncOverview.inProgress");
                }

                for (BackupInfo wc : syncState.getBackupTasks()) {
                    try {
                        String str = wc.getLocationName();
                        result += "\n " + str;
                    } catch (ContentException e) {
                        continue;
                    }
                }
                
            case UPLOAD_IN_PROGRESS:

                // upload progress, at most three entries
                String uploadProgress = "";
                int i = 0;

                // Lists at most three uploads; on reaching a fourth, "..." is appended and the
                // loop stops. Devices with no visible group, or whose first group lookup throws
                // ContentException, do not count. Example: five listable uploads give three lines,
                // then "...".
                for (Task3 tw : syncState.getDevices()) {

                    if (i >= 3) {
                        uploadProgress += "...";
                        break;
                    }

                    ItemKey session = this.session;
                    if (session != null) {
                        Session2 store = session.getSession();

                        KeyPair[] groups = tw.getVisibleGroups();
                        if (groups.length > 0) {
                            try {
                                AbstractFileItem2 node = (AbstractFileItem2) store.getEntryByRef(groups[0]);
                                String str = node.getDisplayName();
                                uploadProgress += "\n " + str + " " + tw.getPercentText();
                                i++;
                            } catch (ContentException e) {
                                continue;
                            }

                        }
                    }
                }

                // The "Uploading" header appears only when at least one entry was listed.
                if (uploadProgress.length() >= 1) {
                    result += '\n' + Messages.getString("MFile.Uploading") + ':' + uploadProgress;
                }

                break;

            case PAUSED:

                // Each paused state adds its own line, so several can appear at once. The download
                // and upload states are read from the queue's task runner and loader.
                boolean backupPaused = (status == null) ? false : syncState.isPaused();
                boolean downloadsPaused = DomainApplication.getQueue().getTaskRunner().isPaused();
                boolean uploadsPaused = DomainApplication.getQueue().getLoader().isPaused();

                // Paused
                if (backupPaused) {
                    result += '\n' + Messages.getString("Systray.BackupSyncPaused");
                }

                if (downloadsPaused) {
                    result += '\n' + Messages.getString("Systray.DownloadsPaused");
                }

                if (uploadsPaused) {
                    result += '\n' + Messages.getString("Systray.UploadsPaused");
                }

                break;      
        }
        return result;
    }

    static MenuAction createUploadsPauseAction() {
        UploadManager uploadManager = DomainApplication.getQueue().getLoader();
        return new app.ui.UploadToggleAction(uploadManager).bindContext(null, null);
    }

    private static MenuAction createSyncOverviewAction(Session2 store) {
        return new SyncOverviewAction().bindContext(null, null);
    }

    private static MenuAction createBackupOverviewAction(Session2 store) {
        return new BackupOverviewAction().bindContext(null, null);
    }

    /**
     * buildMenu relies on these positions: index 0 is open window and index 1 is exit.
     */
    private MenuAction[] createFirstActions() {
        MenuAction[] result = new MenuAction[2];
        int i = 0;
        result[i++] = new OpenWindowAction(this).bindContext(null, null);
        result[i++] = createExitAction();
        return result;
    }

    static MenuAction createExitAction() {
        return new app.ui.QuitAction().bindContext(null, null);
    }

    static MenuAction getToggleMainWindowAction() {
        return new OpenWindowAction(null).bindContext(null, null);
    }

    static MenuAction getOpenCacheFolderAction() {
        return new OpenCacheFolderAction().bindContext(null, null);
    }

    /**
     * Offered only when a session exists, it has at least one sync task and the service preference
     * is enabled; null means no menu entry.
     */
    private MenuAction createDetailsAction() {
        final ItemKey session = this.session;
        if (session != null) {

            boolean runInBackground = session.getUserSession().getRepository().getPreferences().isServiceEnabled();
            if (isSyncEnabled() && runInBackground) {
                return new app.ui.ShowDetailsAction(this, session).bindContext(null, null);
            } else {
                // no visible menu entry
                return null;
            }
        } else {
            // Not logged in, no visible menu entry
            return null;
        }
    }

    /**
     * Offered only when the session's dialog settings report stored ids; null means no menu entry.
     */
    private MenuAction createOptionalAction() {
        ItemKey session = this.session;
        if ((session != null) 
             && (session.getUserSession().getRepository().getDialogSettings().hasIds())) {
            return new app.ui.ShowHiddenMessagesAction(this, session.getSession()).bindContext(null, null);
        } else {
            return null;
        }
    }

    /**
     * STATUS_CHANGED stores the new status and snapshot, while download and upload state changes
     * need only the refresh. All three then post a TooltipUpdateTask to the tray's display, which
     * is skipped if the tray or display is disposed. WINDOW_CLOSED and other events return before
     * that refresh.
     */
    @Override
    public void handleEvent(AppEvent event, Object source, Object... args) {

        switch (event) {

            case STATUS_CHANGED:

                // args[0] must be a DeviceStatus. updateAnimation runs before syncState is
                // replaced, but it only posts a task that runs later on the UI thread.
                status = (DeviceStatus) args[0];
                updateAnimation();

                if (args.length >= 2 && args[1] instanceof StatusSnapshot) {
                    // apparently, the current state is available
                    syncState = (StatusSnapshot) args[1];
                } else {
                    // apparently, the current state is NOT available
                    syncState = null;
                }

                break;
            case DOWNLOAD_STATE_CHANGED:
            case UPLOAD_STATE_CHANGED:
                break;


            case WINDOW_CLOSED:
                notifyWindowClosed((Shell) args[0]);
                return;
            default:
                return;
        }

        if (tray != null && !tray.isDisposed() && !tray.getDisplay().isDisposed()) {
            tray.getDisplay().asyncExec(new TooltipUpdateTask(this));
        }
    }

    /**
     * Shows the still-running notice only when all of these hold: the closed shell is still
     * visible and not disposed, a session exists, no other shell is visible, the service
     * preference is on and the dialog setting is not enabled. The checks run in that order, and
     * the first one that fails returns.
     */
    private void notifyWindowClosed(Shell shell) {

        ItemKey session = this.session;
        if (!shell.isDisposed() && shell.isVisible() && session != null) {

            if (hasOtherVisibleShell(shell)) {
                return;
            }

            UserSettings profile = session.getUserSession().getRepository();
            if (profile.getPreferences().isServiceEnabled() == false) {
                return;
            }
            ViewerSettings dialogSettings = profile.getDialogSettings();
            if (dialogSettings.isEnabled()) {
                return;
            }
            WidgetFactory.showTrayMenu(shell.getDisplay(), createStillRunningDialog(profile));
        }
    }

    private NoticeInfo createStillRunningDialog(UserSettings profile) {
        return new ActivateTabAction(this, Messages.getString("Systray.stillRunning_title"), Messages.getString("Systray.stillRunning_message"), profile);
    }

    /**
     * Display.getCurrent() is null off the UI thread, so this must run there. Returns true at the
     * first other shell that is visible and not disposed.
     */
    private boolean hasOtherVisibleShell(Shell shell) {
        boolean result = false;

        Shell[] shells = Display.getCurrent().getShells();
        if (shells.length > 0) {
            for (Shell sw : shells) {
                if (sw == shell) {
                    continue;
                }
                if (!sw.isDisposed() && sw.isVisible()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True only with a session whose source has at least one sync task.
     */
    private boolean isSyncEnabled() {
        ItemKey session = this.session;
        return (session != null) && (!session.getSource().getSyncTasks().isEmpty());
    }

    /**
     * getSystemTray() can return null where the platform has no tray; in that case no item and no
     * dispose listener are set up.
     */
    final void setupTray(Display display) {
        tray = display.getSystemTray();
        if (tray != null) {
            createTrayItem(tray);
            tray.addDisposeListener(this);
        }
    }

    /**
     * Level 2 gives 48-pixel icons, and level 1 gives 16-pixel icons with the fast flag. Any other
     * level gives 16-pixel icons without it.
     */
    private void loadIconResources() {
        logoImage = new ResourceIcon("logo/lanladex_48_rp.png").obtain();

        int size = FacadeApplication.getService(Preferences.class).getLevel() == 2 ? 48 : 16;
        boolean fast = (FacadeApplication.getService(Preferences.class).getLevel() == 1);
        icon = new LogoImages(size, fast);
    }

    /**
     * A one-shot timer on the UI thread. TooltipUpdater calls this again after each successful
     * update, giving a 10-second chain that ends once the item is disposed.
     */
    final void scheduleTooltipUpdate() {
        tray.getDisplay().timerExec(10 * 1000, tooltipTask);
    }

    /**
     * Returns false once the item is disposed, which stops the timer chain.
     */
    final boolean updateTooltip() {
        if (!item.isDisposed()) {
            String build = buildTooltipText();
            item.setToolTipText(build);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts a TrayStatusUpdater only while the animator thread is alive and the display is not
     * disposed; it never starts the thread itself.
     */
    private void updateAnimation() {
        if (animatorThread == null || !animatorThread.isAlive() || display.isDisposed()) {
            return;
        }
        
        FacadeApplication.asyncExec(new TrayStatusUpdater(this));
    }

    /**
     * Frees the icon images when the tray is disposed; logoImage is null-checked.
     */
    @Override
    public void widgetDisposed(DisposeEvent event) {
        icon.dispose();
        if (logoImage != null)
            logoImage.dispose();
    }

    /**
     * Interrupts the thread and waits up to 1750 ms, repeating until the thread has ended. An
     * interrupt of the calling thread during join is swallowed and the loop goes on, so this
     * returns only after the animator stops.
     */
    final void stopAnimator() {
        while (animatorThread != null && animatorThread.isAlive()) {
            animatorThread.interrupt();
            try {
                // waits up to 1.75 seconds, then interrupts again
                animatorThread.join(1750);
            } catch (InterruptedException e) {
                continue;
            }
        }
    }

    /**
     * Clearing the session removes the overview, details and hidden-messages entries from the next
     * menu, and the status details from the tooltip.
     */
    public void notifyLogout() {
        session = null;
    }

    public void setSession(ItemKey session) {
        this.session = session;
    }

}
