/*
 * Submenu item that is enabled while sorting is on in the browser state and, when performed, turns
 * sorting off. It refreshes its state only when the selection's base changes. Item and group
 * changes, as well as external setEnabled calls, are ignored.
 */
package app.ui;

public class EnableSortAction extends MenuSubmenuModel {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.configure(context, ActionIdentifiers.ENABLE_SORT, viewContext);
   }

   @Override
   protected boolean checkEnabled() {
      return this.getParentContext().getBrowserState().isSortEnabled();
   }

   @Override
   public void performAction(FileSelection selection, int mode) {
      // Performing while sorting is already off does nothing.
      if (this.getParentContext().getBrowserState().isSortEnabled()) {
         this.getParentContext().getBrowserState().disableSort();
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
