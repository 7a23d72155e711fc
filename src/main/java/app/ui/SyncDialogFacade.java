/*
 * Holds the state of the dialog that links a remote folder to a local directory: the chosen local
 * path, the sync direction and whether a merge is needed. setAccount proposes a free directory
 * under the user home when no path is set yet. validate reports on the current path. Direction
 * labels and modes sit in two parallel arrays, so an index chosen from the labels maps straight to
 * a mode.
 */
package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for sync dialog
 */
public class SyncDialogFacade extends DialogBase {
   private static final Logger log = LoggerFactory.getLogger(SyncDialogFacade.class);
   /**
    * An empty string means no path has been chosen yet; setAccount only proposes a default while
    * it is empty.
    */
   String localPath = "";
   private SyncMode syncMode;
   private RemoteNode account;
   private final String[] labels = new String[2];
   private final SyncMode[] modes = new SyncMode[2];

   private boolean mergeNeeded;

   /**
    * Index 0 is two-way and index 1 is one-way. Two-way stays the mode until setDirection is
    * called.
    */
   public SyncDialogFacade() {
      labels[0] = Messages.getString("SyncDirection.Both");
      modes[0] = SyncMode.SYNC_TWO_WAY;
      labels[1] = Messages.getString("SyncDirection.ToLocal");
      modes[1] = SyncMode.SYNC_ONE_WAY;
      this.syncMode = SyncMode.SYNC_TWO_WAY;
   }

   @Override
   public Footer createFooter() {
      return new DumpFacadeEnabler(this);
   }

   @Override
   public ActionItem getHeader() {
      return new ActionItem(Messages.getString("CreateSynchronizationFacade.Add"), Messages.getString("SynchronizeLanladexFolderFacade.HeaderTitle", account.getLocation()));
   }

   @Override
   public String getTitle() {
      return Messages.getString("SynchronizeLanladexFolderFacade.Title");
   }

   public String getLocalPath() {
      return localPath;
   }

   /**
    * dispatchUpdate runs after every change, so listeners see the new path.
    */
   public void setLocalPath(String localPath) {
      this.localPath = localPath;
      dispatchUpdate();
   }

   public void setAccount(RemoteNode account) {
      this.account = account;
      // The default is the remote folder's name under the user home, or a fixed fallback name if
      // the name can't be read. While that name is taken, a suffix (1), (2) and so on is appended.
      // For a folder Docs with Docs and Docs(1) present, the loop checks Docs(1), then Docs(2),
      // and picks Docs(2).
      if ("".equals(localPath)) {
         File parent = SettingsHolder.getInstance().getSettings().getUserHome();
         String relPath = "lanladex-sync";
         try {
            relPath = account.getPath().getName();
         } catch (ContentException e) {
         }
         File newDir = new File(parent, relPath);
         int count = 1;
         while (newDir.exists()) {
            newDir = new File(parent, relPath + "(" + count + ")");
            count++;
         }
         localPath = newDir.getAbsolutePath();
      }
      // Recomputed for every account, even when localPath was already set.
      mergeNeeded = isLinkedRemote(account);
   }

   /**
    * True only for a shared container node whose folder's container is a business group.
    */
   private static boolean isLinkedRemote(RemoteNode node) {
      if (node instanceof ContainerNode && ((ContainerNode) node).isShared2()) {
         Container container = ((ContainerNode) node).getFolder().getContainer();
         if (container instanceof Group2) {
            return ((Group2) container).isBusinessGroup();
         }
         return false;
      }
      return false;
   }

   public boolean isMergeNeeded() {
      return mergeNeeded;
   }

   /**
    * Returns null when nothing needs reporting. An ERROR is returned for a path inside the Lanladex
    * location, INFO for a path that will be created, and WARNING when both sides already have
    * content.
    */
   public ValidationResult validate() {
      // The checks run in priority order, so a path accepted by isLanladexPath is an ERROR even
      // when it does not exist. A missing path is INFO before any content is compared.
      FileSystemService location = FacadeApplication.getService(NetworkService.class).getStateA();
      if (location != null && location.isLanladexPath(this.localPath)) {
         return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.OnLanladex"));
      }
      if (!new File(this.localPath).exists()) {
         return new ValidationResult(MessageLevel.INFO, Messages.getString("SynchronizeLanladexFolderFacade.doesNotExist", new File(this.localPath).getName()));
      }

      try {
         // The warning needs content on both sides. A null listing, as for a path that is not a
         // directory, counts as empty. A ContentException while reading the remote children is
         // logged, and the method returns null.
         int count = this.account.getChildren(false, (byte) 15, (byte) 18).length;
         String[] names = new File(this.localPath).list();
         int i = names == null ? 0 : names.length;
         if (count > 0 && i > 0) {
            return new ValidationResult(MessageLevel.WARNING, Messages.getString("SynchronizeLanladexFolderFacade.Merge"));
         }
      } catch (ContentException e) {
         SyncDialogFacade.log.warn("could not create info message", e);
      }
      return null;
   }

   public String[] getDirectionLabels() {
      return labels;
   }

   /**
    * index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
    */
   public void setDirection(int index) {
      syncMode = modes[index];
   }

   public SyncMode getDirection() {
      return syncMode;
   }
}
