/*
 * Refreshes the login dialog's listener, then fires its second-choice and first-choice callbacks
 * in that order.
 */
package app.ui;

class RefreshLoginRunnable implements Runnable {
   final LoginFacade owner;

   RefreshLoginRunnable(LoginFacade facade) {
      owner = facade;
   }

   @Override
   public void run() {
      owner.getListener().refresh2();
      owner.getListener().onSecondChoice();
      owner.getListener().onFirstChoice();
   }
}
