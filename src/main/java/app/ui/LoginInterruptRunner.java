/*
 * Runs a stored login request through LoginFacade.login. If interrupted, it restores the thread's
 * interrupt flag so callers can still see it.
 */
package app.ui;

class LoginInterruptRunner implements Runnable {
   final LoginRequest result;
   final LoginFacade owner;

   LoginInterruptRunner(LoginFacade facade, LoginRequest request) {
      owner = facade;
      result = request;
   }

   @Override
   public void run() {
      try {
         owner.login(result);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }
}
