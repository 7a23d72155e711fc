/*
 * Opens a browser window for the logged-in session, passing the facade's user name only if one is
 * set when this runs.
 */
package app.ui;

class OpenLoginWindowRunnable implements Runnable {
   final ItemKey target;
   final LoginFacade owner;

   OpenLoginWindowRunnable(LoginFacade facade, ItemKey key) {
      owner = facade;
      target = key;
   }

   @Override
   public void run() {
      BrowserLauncher browser = owner.userName == null ? new BrowserLauncher(target) : new BrowserLauncher(target, owner.userName);
      browser.open();
   }
}
