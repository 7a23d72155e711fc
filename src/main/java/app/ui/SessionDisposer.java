/*
 * Disposes every shell that the session's display reports, one at a time. Each disposal has its
 * own try, so an SWTException or NullPointerException from one shell is logged and the remaining
 * shells are still disposed. Any other exception stops the loop.
 */
package app.ui;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Shell;

class SessionDisposer implements Runnable {
   final DialogManager session;

   SessionDisposer(DialogManager session) {
      this.session = session;
   }

   public void run() {
      Shell[] shells = this.session.display.getShells();
      int count = shells.length;
      for(int index = 0; index < count; ++index) {
         Shell shell = shells[index];

         try {
            shell.dispose();
         } catch (SWTException error) {
            DialogManager.log.error("Error while releasing SWT objects / Session dispose process", error);
         } catch (NullPointerException error) {
            DialogManager.log.error("Error while releasing SWT objects / Session dispose process", error);
         }

      }
   }
}
