/*
 * Refits the share dialog's shell when the change pane expands, so the revealed content fits.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PaneShowListener implements Listener {
    
    final ShareOnWebDialog dialog;

    PaneShowListener(ShareOnWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(Event ev) {
        WidgetFactory.fitToContent(dialog.getShell());
    }
}
