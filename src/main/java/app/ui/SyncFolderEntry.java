/*
 * One row of the synchronizations page: a remote folder paired with a proposed local path and with
 * selected and overwrite flags. The constructor registers the entry as a listener on the remote
 * folder. General events from the folder become a scheduled update of the owning page. Changing
 * the path or the overwrite flag makes the owner dispatch an update.
 */
package app.ui;

import java.io.File;

public class SyncFolderEntry implements Listener2 {
   private final EntryNode remoteFolder;
   private String localPath;
   private boolean selected;
   private boolean overwrite;
   final SynchronizationsFacade owner;

   SyncFolderEntry(SynchronizationsFacade facade, EntryNode remoteFolder) {
      owner = facade;
      this.remoteFolder = remoteFolder;
      this.selected = false;
      this.overwrite = false;
      this.localPath = defaultLocalPath();
      remoteFolder.getListeners().add(this);
   }

   /**
    * The folder name is encoded through the event bus before use. For a name X where X exists as a
    * file and X(1) as a directory, the loop stops at X(1) and reuses it.
    */
   private String defaultLocalPath() {
      String absolutePath = SettingsHolder.getInstance().getSettings().getUserHome().getAbsolutePath();
      EventBus currentBus = FacadeApplication.getService(EventBus.class);
      String dirName = currentBus.encodeName(getName());
      File target = new File(absolutePath, dirName);
      int count = 0;
      // an existing directory is reused, an existing plain file gets a numbered alternative
      while (target.exists() && !target.isDirectory()) {
         count++;
         target = new File(absolutePath, dirName + "(" + count + ")");
      }
      return target.getAbsolutePath();
   }

   public boolean isSelected() {
      return selected;
   }

   /**
    * Unlike setOverwrite and setLocalPath, this setter does not notify the owner.
    */
   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public boolean isOverwrite() {
      return overwrite;
   }

   public void setOverwrite(boolean overwrite) {
      this.overwrite = overwrite;
      owner.dispatchUpdate();
   }

   public String getName() {
      try {
         String nameString = remoteFolder.getNameString();
         remoteFolder.getListeners().remove(this);
         return nameString;
      } catch (ContentException e) {
         return "...";
      }
   }

   public EntryNode getRemoteFolder() {
      return remoteFolder;
   }

   public String getLocalPath() {
      return localPath;
   }

   /**
    * A null path is ignored and triggers no update.
    */
   public void setLocalPath(String localPath) {
      if (localPath != null) {
         this.localPath = localPath;
         owner.dispatchUpdate();
      }
   }

   @Override
   public void onEvent(Source source, Category category, Object o) {
      if (category == Category.GENERAL) {
         owner.scheduleUpdate();
      }
   }

   /**
    * Shortens the remote path with a limit of 70. If the path can't be read, it falls back to the
    * bare name.
    */
   public String getDisplayText() {
      try {
         return Formatter.shortenPath(getRemoteFolder().getPath(), 70);
      } catch (ContentException e) {
         return getName();
      } catch (ElementException e) {
         return getName();
      }
   }
}
