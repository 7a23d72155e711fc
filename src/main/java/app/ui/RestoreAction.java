/*
 * Restores selected items from the recycle bin. collectEditable groups the selected in-bin items
 * that the user may edit and that are not read-only by their parent folder, and checkEnabled needs
 * that map to be non-empty. For each parent, performAction first restores the parent chain if it
 * is itself in the bin, after confirmation, then restores the matching selected links into it.
 * When all items share one parent, that folder is opened afterwards through RestoreRunnable via
 * asyncExec.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RestoreAction extends MenuSubmenuModel {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.configure(context, ActionIdentifiers.RESTORE, viewContext);
   }

   @Override
   public void performAction(FileSelection selection, int mode) throws InterruptedException, ContentException, TaskAbortException, UserException {
      // Nothing happens unless runInBackground accepts the mode.
      if (this.runInBackground(mode)) {
         try {
            Map editable = this.collectEditable();
            Iterator entries = editable.entrySet().iterator();

            while(true) {
               if (!entries.hasNext()) {
                  // The open step runs after the loop and only for a single parent; with items
                  // from two folders nothing is opened.
                  if (editable.size() == 1) {
                     FacadeApplication.asyncExec(new RestoreRunnable(this, selection, editable));
                  }
                  break;
               }

               Map.Entry entry = (Map.Entry)entries.next();
               // Declining the confirmation throws TaskAbortException, which leaves this method
               // before any item of this parent or later parents is restored.
               this.restoreParent((FolderItem2)entry.getKey());
               List matching = new ArrayList();
               // Selected folder links are matched to the grouped items by raw key; an item with
               // no matching link adds nothing, so restoreItems may get an empty list.
               List folders = selection.getFolders();
               Iterator items = ((Set)entry.getValue()).iterator();

               while(items.hasNext()) {
                  AbstractFileItem2 item = (AbstractFileItem2)items.next();
                  Iterator links = folders.iterator();

                  while(links.hasNext()) {
                     AbstractLink link = (AbstractLink)links.next();
                     if (link.getRawKey().equals(item.getRawKey())) {
                        matching.add(link);
                     }
                  }
               }

               ((FolderItem2)entry.getKey()).restoreItems(true, matching);
            }
         } catch (ServiceException e) {
            // AbortException ends the action quietly; other service errors reach the user as a
            // UserException.
            if (e instanceof AbortException) {
               return;
            }

            throw new UserException(e);
         }
      }

   }

   /**
    * Does nothing when the selection's base object is already that folder; otherwise opens the
    * folder with the selection's single item.
    */
   void openElement(FileSelection selection, FolderItem2 folder) {
      if (selection.getBaseObject() != folder) {
         this.getParentContext().getBrowserState().openItemIn(folder, selection.getSingleItem());
      }

   }

   /**
    * Only a parent in the bin needs work, and the user must confirm before its ancestors are
    * restored.
    */
   private void restoreParent(FolderItem2 folder) throws InterruptedException, ContentException, TaskAbortException {
      if (folder.isInBin()) {
         boolean confirmed = this.getApplication().confirm(this.getShell(), Messages.getString("FileRestoreAction.Title"), Messages.getString("FileRestoreAction.RestoreParent", folder.getDisplayName()));
         if (!confirmed) {
            throw new TaskAbortException();
         }

         this.restoreAncestors(folder);
      }

   }

   /**
    * Restores the outermost in-bin ancestor first. For root r holding a, and a holding b, with a
    * and b in the bin, restoring b first restores a into r and then b into a.
    */
   private void restoreAncestors(FolderItem2 folder) throws InterruptedException, ContentException {
      // Callers pass only folders that are in the bin.
      assert folder.isInBin();

      FolderItem2 parent = folder.getParentFolder();
      if (parent.isInBin()) {
         this.restoreAncestors(parent);
      }

      parent.restoreItems(false, Collections.singleton(new WrappedItem(parent, folder.getKey())));
   }

   @Override
   protected boolean checkEnabled() throws ContentException {
      // Enabled only when the view's selection model is active, at least one selected item is
      // restorable, and the selection itself is active.
      return !this.getParentContext().getViewManager().getSelectionModel().isActive() ? false : (this.collectEditable().isEmpty() ? false : this.getSelection().isActive());
   }

   private Map<FolderItem2, Set<AbstractFileItem2>> collectEditable() throws ContentException {
      HashMap editable = new HashMap();
      Iterator items = Arrays.asList(this.getSelection().getItems()).iterator();

      while(items.hasNext()) {
         AbstractFileItem2 item = (AbstractFileItem2)items.next();

         try {
            if (item.isInBin() && item.getFile().getEffectiveAccessLevel().allows(Permission.EDIT_ELEMENT) && !item.isReadOnly()) {
               // Items are grouped by getParentItem, so two items from the same folder share one
               // set.
               if (editable.get(item.getParentItem()) == null) {
                  editable.put(item.getParentItem(), new HashSet());
               }

               ((Set)editable.get(item.getParentItem())).add(item);
            }
         } catch (ElementException e) {
            // Element errors are converted through ErrorClassifier and thrown, which ends the
            // scan.
            throw ErrorClassifier.toErrorWithFlags(e);
         }
      }

      return editable;
   }
}
