package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Posts a WINDOW_CLOSED event with the window and its shell on the current session's event bus
 * once the shell is disposed.
 */
class WindowDisposeListener implements DisposeListener {
   final MenuProvider window;
   WindowDisposeListener(MenuProvider window) {this.window=window;}
   @Override
   public void widgetDisposed(DisposeEvent e) {
      UserSession3.current().getEventBus().postEvent(AppEvent.WINDOW_CLOSED, window, window.shell);
   }
   
}
