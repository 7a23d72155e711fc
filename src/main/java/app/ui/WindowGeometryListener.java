/*
 * Saves the shell's geometry as it changes. Every move or resize stores the maximized state
 * through setVisible. Position and size are stored only when the shell is not maximized, so the
 * saved bounds stay those of the normal window and the maximized size never overwrites them.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;

class WindowGeometryListener extends ControlAdapter {
   final ViewerSettings windowState;
   final MenuProvider window;
   WindowGeometryListener(MenuProvider window, ViewerSettings state) {
      this.window=window;
      this.windowState=state;
   }
   @Override
   public void controlMoved(ControlEvent e) {
      windowState.setVisible(window.shell.getMaximized());
      if (!window.shell.getMaximized()) {
         Point loc = window.shell.getLocation();
         windowState.setPosition(loc.x, loc.y);
      }
   }
   @Override
   public void controlResized(ControlEvent e) {
      windowState.setVisible(window.shell.getMaximized());
      if (!window.shell.getMaximized()) {
         Point size = window.shell.getSize();
         windowState.setSize(size.x, size.y);
      }
   }
}
