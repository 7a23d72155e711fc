/*
 * On each selection, applies the dialog's scale position, converted through scaleFromSlider, as
 * the preview's zoom; default selection does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ZoomComboSelectionListener implements SelectionListener {
    final CreateIconDialog dialog;

    ZoomComboSelectionListener(CreateIconDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        int selection = dialog.scale.getSelection();
        dialog.preview.setZoom(dialog.scaleFromSlider(selection));
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
