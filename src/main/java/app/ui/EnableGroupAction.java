/*
 * Submenu item that is enabled while grouping is on in the browser state and, when performed,
 * turns grouping off. It refreshes its state only when the selection's base changes. Item and
 * group changes, as well as external setEnabled calls, are ignored.
 */
package app.ui;

public class EnableGroupAction extends MenuSubmenuModel {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.configure(context, ActionIdentifiers.ENABLE_GROUP, viewContext);
   }

   @Override
   protected boolean checkEnabled() {
      return this.getParentContext().getBrowserState().isGroupEnabled();
   }

   @Override
   public void performAction(FileSelection selection, int mode) throws UserException {
      // Performing while grouping is already off does nothing.
      if (this.getParentContext().getBrowserState().isGroupEnabled()) {
         this.getParentContext().getBrowserState().disableGroup();
      }

   }

   @Override
   public void onSelectionChanged(FileSelection oldSelection, FileSelection newSelection) {
      // Bases are compared by reference, so only a different base object triggers refresh.
      if (oldSelection.getBase() != newSelection.getBase()) {
         this.refresh();
      }

   }

   @Override
   public void onItemChanged(AbstractFileItem2 item, Category category, Object value) {
   }

   @Override
   public void onGroupChanged(FolderItem2 folder, Category category, Object value) {
   }

   @Override
   public void setEnabled(boolean enabled) {
   }
}
