/*
 * Blocks on the given Boolean until another thread notifies it or interrupts this one, then opens
 * the login window for the session in either case.
 */
package app.ui;

class WaitAndShowRunnable implements Runnable {
   final Boolean flag;
   final UserSession2 account;
   final LoginFacade owner;

   WaitAndShowRunnable(LoginFacade facade, Boolean sync, UserSession2 session) {
      owner = facade;
      flag = sync;
      account = session;
   }

   @Override
   public void run() {
      try {
         synchronized (flag) {
            flag.wait();
         }
      } catch (InterruptedException e) {
      }
      owner.openWindow(account);
   }
}
