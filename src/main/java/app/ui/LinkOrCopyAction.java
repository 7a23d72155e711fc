/*
 * Menu entry that places the selected files into a target folder of a group. linkOrCopy splits the
 * selection so that public items and containers become links and other items become copies. Each
 * batch goes in one moveItems call, and afterwards every selected item is notified. The entry's
 * label is the target's name, with fallback text on failure. Subclasses reuse linkOrCopy with
 * their own destination.
 */
package app.ui;

import java.util.ArrayList;

public class LinkOrCopyAction extends MenuAction {
   /**
    * The group this entry belongs to; it is protected so subclasses can check its role.
    */
   protected Group2 element;
   /**
    * Destination used by performAction and getName; it is null when a subclass supplies its own
    * destination.
    */
   private EntryNode target;

   public MenuAction configure(BrowserContext context, ViewContext viewContext, Group2 element, EntryNode target) {
      super.bindContext(context, viewContext);
      this.element = element;
      this.target = target;
      return this;
   }

   @Override
   public void performAction(FileSelection selection, int mode) throws FacadeFailure, ContentException, UserException {
      // Nothing happens unless runInBackground(0) returns true; quota errors are rethrown through
      // wrapError.
      if (this.runInBackground(0)) {
         try {
            this.linkOrCopy(selection, this.target);
         } catch (StorageQuotaException e) {
            throw this.wrapError(e);
         }
      }

   }

   protected void linkOrCopy(FileSelection selection, EntryNode destination) throws FacadeFailure, ContentException, StorageQuotaException, UserException {
      ArrayList linked = new ArrayList();
      ArrayList copied = new ArrayList();
      FileView[] files = selection.getFiles();
      FileView[] views = files;
      int count = files.length;

      for(int i = 0; i < count; ++i) {
         FileView view = views[i];
         AbstractFileItem2 item = view.getLocalItem();
         // A private non-container item is copied, and a public item or any container is linked.
         // For example, one public file and two private files give a link batch of one and a copy
         // batch of two.
         if (!item.isPublic() && !(item instanceof Container)) {
            copied.add(view.getFileEntry());
         } else {
            linked.add(view.getFileEntry());
         }
      }

      try {
         // Links are inserted before copies, and an empty batch skips its moveItems call. The last
         // FileInsertHandler argument is true only for batches of more than one item.
         if (!linked.isEmpty()) {
            destination.moveItems(new FileInsertHandler(this.getWorkbench().getRepository(), this.getShell(), linked.size() > 1), DropType.LINK, null, (AbstractLink[])linked.toArray(new AbstractLink[linked.size()]));
         }

         if (!copied.isEmpty()) {
            destination.moveItems(new FileInsertHandler(this.getWorkbench().getRepository(), this.getShell(), copied.size() > 1), DropType.COPY, null, (AbstractLink[])copied.toArray(new AbstractLink[copied.size()]));
         }
      } catch (ErrorMessage e) {
         // An ErrorMessage from either batch surfaces as a UserException, and the notification
         // loop below is skipped.
         throw new UserException(e);
      }

      // Every selected file is notified, whether it was linked or copied.
      FileView[] posted = selection.getFiles();
      FileView[] postedViews = posted;
      int postedCount = posted.length;

      for(int i = 0; i < postedCount; ++i) {
         FileView view = postedViews[i];
         view.getLocalItem().notifyMessage(Messages.getString("FilePostToGroupFolderSubmenu.0"));
      }

   }

   @Override
   public String getName() {
      try {
         // waitFor(0) is called before reading the name; content errors and interrupts both give
         // the fallback label, and the interrupt flag is restored.
         this.target.waitFor(0);
         return this.target.getNameInfo().getName();
      } catch (ContentException e) {
         return DialogMessages.getTextFive();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         return DialogMessages.getTextFive();
      }
   }
}
