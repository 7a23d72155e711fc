/*
 * Runnable that releases UI resources at shutdown: theme colors first, then the image cache, and
 * last the display those resources belong to.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class ExitCleanup implements Runnable {
   final ThemeColors resources;
   final Display display;
   final AppLauncher owner;
   
   ExitCleanup(AppLauncher owner, ThemeColors resources, Display display) {
      this.owner=owner;
      this.resources = resources;
      this.display = display;
   }
   @Override
   public void run() {
      resources.dispose();
      ImageCache.clearCache();
      display.dispose();
   }
}
