/*
 * Lets the app veto an SWT close request; the close goes ahead only when tryClose(false) agrees.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CloseListener implements Listener {
    @Override
    public void handleEvent(Event event) {
        AppLauncher.log.debug("handle SWT.Close");
        event.doit = FacadeApplication.tryClose(false);
    }
}
