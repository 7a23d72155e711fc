/*
 * Keeps one SyncOverviewItem per backup task of the sync source and tells the window when that set
 * changes. The constructor registers with the source. onTasksAdded marks the overview initialized
 * and re-syncs the item map from the list it is given. syncItems compares the map with that list
 * under this object's lock and, on any change, posts a SyncOverviewRefresh to the window's widget
 * thread when the listener is a SyncOverviewListener. Events from the current backup go through
 * onEvent to a delayed update.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Overview of all things to be synchronized.
 *
 */
public class SyncOverview extends DialogBase implements Listener2, EntrySource<SyncOverviewItem>, StatusProvider {
    private final BrowserContext facade;
    private final HashMap<BackupInfo, SyncOverviewItem> itemsByBackup;
    private BackupInfo currentBackup;
    private final ColorCache settings;
    private boolean inited;
    private ActionItem header;

    public SyncOverview(BrowserContext aFacade) {
        inited = false;
        itemsByBackup = new HashMap<BackupInfo, SyncOverviewItem>();
        facade = aFacade;
        settings = ((ShellView) aFacade.getListener()).getToolbar();
        SyncContext src = aFacade.getHost().getSource();
        src.addListener(this);
        // Counts as initialized when the source is loaded or already holds backups; otherwise this
        // waits for onTasksAdded.
        if (src.isChangesApplied() || src.getBackupTasks().size() > 0)
            inited = true;
        // Builds items right away, even when the source is not yet initialized.
        syncItems(src.getBackupTasks());
    }

    public synchronized boolean isInitialized() {
        return inited;
    }

    @Override
    public BrowserContext getOptions() {
        return facade;
    }

    public int getItemCount() {
        return itemsByBackup.size();
    }

    public void setBackup(BackupInfo aBackup) {
        // Moves this object's listener from the old current backup to the new one, so events come
        // from one backup at a time; null just detaches.
        if (currentBackup != null)
            currentBackup.getListeners().remove(this);
        currentBackup = aBackup;
        if (currentBackup != null)
            currentBackup.getListeners().add(this);
    }

    /**
     * @param aSource the source that changed
     * @param aProperty the property that changed
     * @param aOldValue the old value of the property
     */
    @Override
    public void onEvent(Source aSource, Category aProperty, Object aOldValue) {
        // Only general and progress changes trigger a delayed update; every other category is
        // ignored.
        switch (aProperty) {
        case GENERAL:
        case BACKUP_PROGRESS_CHANGED:
            scheduleDelayedUpdate();
            break;
        }
    }

    private synchronized void syncItems(List<BackupInfo> aBackups) {
        boolean changed = false;
        // Starts with every known backup, strikes off those present in the list and removes the
        // rest, so the given list is taken as the full current set.
        Set<BackupInfo> toRemove = new HashSet<BackupInfo>(itemsByBackup.keySet());
        for (BackupInfo backup : aBackups)
            if (toRemove.contains(backup))
                toRemove.remove(backup);
            else {
                addItem(backup);
                changed = true;
            }
        for (BackupInfo backup : toRemove) {
            SyncOverviewItem removed = itemsByBackup.remove(backup);
            // Unregisters the item that SyncOverviewItem's constructor added to the backup's
            // listeners.
            backup.getListeners().remove(removed);
            changed = true;
        }
        if (changed) {
            RefreshListener2 aListener = getListener();
            if (aListener instanceof SyncOverviewListener)
                FacadeApplication.asyncExecWidget(aListener.getControl(), new SyncOverviewRefresh(this, aListener));
        }
    }

    private void addItem(BackupInfo aSchedule) {
        // The item registers itself on the backup's listeners and has no node.
        SyncOverviewItem entry = new SyncOverviewItem(null, aSchedule);
        itemsByBackup.put(aSchedule, entry);
    }

    @Override
    public synchronized Collection<SyncOverviewItem> getItems() {
        // Returns a copy of the items, so later map changes do not affect the caller.
        return new ArrayList<SyncOverviewItem>(itemsByBackup.values());
    }

    @Override
    public void onTasksAdded(List<BackupInfo> aChanged) {
        synchronized (this) {
            inited = true;
        }
        syncItems(aChanged);
    }

    @Override
    public void onTasksRemoved(List<BackupInfo> aRemoved) {
        // ignore
    }

    @Override
    public ActionItem getHeader() {
        // Built once, so the item count shown is the count at the first call.
        if (header == null)
            header = new ActionItem(Messages.getString("SyncOverviewWindow.title"), Messages.getString("SyncOverviewWindow.0", getItemCount()), new ResourceIcon("perspective/backup_big.png"));
        return header;
    }

    @Override
    public Footer createFooter() {
        return new SourceEntry(getOptions().getSession(), DialogMessages.getCloseText(), facade.getHost().getSource());
    }

    @Override
    public String getTitle() {
        return Messages.getString("BackupOverview.Title");
    }

    @Override
    public void setActive(boolean aState) {
        // no use for now
    }

    public ColorCache getSettings() {
        return settings;
    }
}
