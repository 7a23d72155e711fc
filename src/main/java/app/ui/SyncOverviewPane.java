/*
 * Lists the synced folders for the overview page and tracks whether sync state has loaded. It
 * registers as a listener on the host's SyncContext. It counts as initialized at once when changes
 * are applied or tasks exist, or otherwise once tasks are removed. The folder list is copied from
 * the context on demand and dropped on task removal, so the next read rebuilds it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Model to display synchronization overview.
 */
public class SyncOverviewPane extends DialogBase implements StatusProvider {
   private final BrowserContext context;
   private List<EntryNode> folders;
   private boolean inited;
   private ActionItem header;
   private SyncContext folderModel;

   public SyncOverviewPane(BrowserContext context) {
      this.inited = false;
      this.context = context;
      folderModel = context.getHost().getSource();
      folderModel.addListener(this);
      if (folderModel.isChangesApplied() || folderModel.getSyncTasks().size() > 0) {
         inited = true;
      }
   }

   public synchronized boolean isInitialized() {
      return inited;
   }

   public BrowserContext getContext() {
      return context;
   }

   /**
    * An empty cached list is rebuilt too, so a context with no folders is queried on every call.
    */
   public synchronized List<EntryNode> getFolders() {
      List current = folders;
      if (current == null || current.isEmpty()) {
         current = new ArrayList(folderModel.getSyncedFolders());
         folders = current;
      }
      return current;
   }

   /**
    * Counts without storing the copy, so only getFolders fills the cache.
    */
   public int getFolderCount() {
      List current = folders;
      if (current == null || current.isEmpty()) {
         current = new ArrayList(folderModel.getSyncedFolders());
      }
      return current.size();
   }

   @Override
   public void disposeIcons() {
      // Stops listening to the context before the base disposes its icons.
      folderModel.getListeners().remove(this);
      super.disposeIcons();
   }

   @Override
   public void onTasksAdded(List<BackupInfo> nodes) {
   }

   /**
    * Clearing folders under the lock forces getFolders to reload. The delayed update is scheduled
    * outside the lock.
    */
   @Override
   public void onTasksRemoved(List<BackupInfo> nodes) {
      synchronized (this) {
         folders = null;
         inited = true;
      }
      scheduleDelayedUpdate();
   }

   @Override
   public ActionItem getHeader() {
      // The header is built once, so its text shows the folder count from the first call.
      if (header == null) {
         header = new ActionItem(Messages.getString("SyncOverviewPane.title"), Messages.getString("SyncOverviewPane.intro", Integer.valueOf(getFolderCount())), new ResourceIcon("perspective/sync_big.png"));
      }
      return header;
   }

   @Override
   public Footer createFooter() {
      return new SourceEntry(getContext().getSession(), DialogMessages.getCloseText(), getContext().getHost().getSource());
   }

   @Override
   public String getTitle() {
      return Messages.getString("SyncOverview.Title");
   }

   @Override
   public void setActive(boolean active) {
      //no op
   }
}
