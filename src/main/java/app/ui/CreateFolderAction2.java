/*
 * Last entry of a group's file-actions menu: it asks for a new folder path in the group, fetches
 * that child, and links or copies the selection into it through the inherited linkOrCopy.
 */
package app.ui;

public class CreateFolderAction2 extends LinkOrCopyAction {
   public MenuAction configure(BrowserContext context, ViewContext viewContext, Group2 element) {
      // The target is null because performAction takes its destination from the dialog rather than
      // a preset target.
      return super.configure(context, viewContext, element, null);
   }

   @Override
   public boolean checkEnabled() throws ContentException {
      // Enabled only when the user's role in the group allows creating folders.
      return this.element.getRole().allows(Permission.CREATE_FOLDERS);
   }

   @Override
   public void performAction(FileSelection selection, int mode) throws ContentException, UserException {
      try {
         CreateFolderDialogModel dialog = new CreateFolderDialogModel(this.element);
         // A cancelled dialog fetches and moves nothing; quota and service failures are rethrown
         // through wrapError.
         if (this.getApplication().showCreateFolder(this.getShell(), dialog)) {
            this.linkOrCopy(selection, this.element.fetchChild(dialog.getFolderPath(), 0L, 0L, null));
         }
      } catch (StorageQuotaException e) {
         throw this.wrapError(e);
      } catch (ServiceException e) {
         throw this.wrapError(e);
      }

   }

   @Override
   public String getName() {
      return Messages.getString("FileCreateFolderAction.0");
   }
}
