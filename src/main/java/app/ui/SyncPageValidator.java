/*
 * Footer whose details-shown state depends on the synchronizations page entries. Only selected
 * entries are checked, and any one of them with a blocking result makes it false.
 */
package app.ui;

/**
 * Page Validator for Synchronizations
 */
class SyncPageValidator extends Footer {
   final SynchronizationsFacade syncPage;

   SyncPageValidator(SynchronizationsFacade facade) {
      syncPage = facade;
   }

   @Override
   public boolean isDetailsShown() {
      for (SyncFolderEntry entry : syncPage.entries) {
         if (entry.isSelected()) {
            ValidationResult result = syncPage.checkEntry(entry);
            if (result != null) {
               // && binds tighter than ||, so an ERROR always blocks, while a WARNING blocks only
               // when the entry's overwrite flag is off.
               if (result.getType() == MessageLevel.ERROR || result.getType() == MessageLevel.WARNING && !entry.isOverwrite()) {
                  return false;
               }
            }
         }
      }
      return true;
   }
}
