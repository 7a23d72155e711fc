/*
 * Called through FacadeApplication.syncExec from loadData; disposes the model's previous custom
 * image and replaces it with a new icon of size 64 for the member.
 */
package app.ui;

class ImageRefreshTask2 implements Runnable {
   final CompanyMemberModel detailsFacade;
   
   ImageRefreshTask2(CompanyMemberModel detailsFacade) {
      this.detailsFacade = detailsFacade;
   }
   
   @Override
   public void run() {
      if(detailsFacade.customImage != null) {
         detailsFacade.customImage.dispose();
      }
      detailsFacade.customImage= IconFactory.getIconOfSize(detailsFacade.memberRef, 64).obtain();
   }
}
