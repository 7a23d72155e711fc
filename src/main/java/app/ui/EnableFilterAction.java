/*
 * Submenu item that is enabled while the browser's search facade is in search mode and, when
 * performed, clears that search. It refreshes its state only when the selection's base changes.
 * Item and group changes, as well as external setEnabled calls, are ignored.
 */
package app.ui;

public class EnableFilterAction extends MenuSubmenuModel {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.configure(context, ActionIdentifiers.ENABLE_FILTER, viewContext);
   }

   @Override
   protected void performAction(FileSelection selection, int mode) {
      if (this.getParentContext().getSearchFacade().isSearchMode()) {
         // Performing outside search mode does nothing; otherwise clearSearch is called with true.
         this.getParentContext().getSearchFacade().clearSearch(true);
      }

   }

   @Override
   protected boolean checkEnabled() {
      return this.getParentContext().getSearchFacade().isSearchMode();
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
