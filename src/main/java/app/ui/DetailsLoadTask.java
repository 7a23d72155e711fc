/*
 * Background job that fills a member model's details, then clears its loading flag, refreshes the
 * header and schedules an update.
 */
package app.ui;

class DetailsLoadTask implements Runnable {
   final CompanyMemberModel detailsFacade;
   
   DetailsLoadTask(CompanyMemberModel detailsFacade) {
      this.detailsFacade = detailsFacade;
   }
   
   @Override
   public void run() {
      try {
         detailsFacade.loadData();
         detailsFacade.loading= false;
         detailsFacade.refreshHeader();
         detailsFacade.scheduleUpdate();
      } catch (InterruptedException exc) {
         // Restores the interrupt status; the model then stays in its loading state.
         Thread.currentThread().interrupt();
      }
   }
}
