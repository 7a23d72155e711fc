/*
 * On each event, reads the dialog's scale position, converts it through scaleFromSlider and
 * applies the result as the preview's zoom.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ZoomComboEventListener implements Listener {
    final CreateIconDialog dialog;

    ZoomComboEventListener(CreateIconDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(Event event) {
        int selection = dialog.scale.getSelection();
        dialog.preview.setZoom(dialog.scaleFromSlider(selection));
    }
}
