/*
 * Applies the preset size chosen on a ResizeDialog's slider. It sets the model's result and
 * rewrites both size fields in proportion.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ScaleListener implements SelectionListener {

    ScaleListener(ResizeDialog resizedialog) {
        dialog = resizedialog;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // The slider position indexes the preset table. For example, preset 1000 at ratio 0.75
        // with height larger gives width round(1000 * 0.75) = 750 and height 1000.
        int i = SelectionRequest.widths[dialog.scaleSlider.getSelection()];
        dialog.getModel().setResult(i);
        if (dialog.widthLarger) {
            long l = Math.round(i / dialog.getModel().getAspectRatio());
            // The field listeners ignore these writes because neither text field has focus while
            // the slider is used.
            dialog.widthText.setText(Integer.toString(i));
            dialog.heightText.setText(Long.toString(l));
        } else {
            dialog.widthText.setText(Long.toString(Math.round(i * dialog.getModel().getAspectRatio())));
            dialog.heightText.setText(Integer.toString(i));
        }
    }

    final ResizeDialog dialog;
}
