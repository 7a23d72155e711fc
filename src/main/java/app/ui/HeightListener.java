/*
 * Keeps the width field of a ResizeDialog in proportion while the user types a height. It also
 * records the longer side as the model's result.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class HeightListener implements ModifyListener {

    HeightListener(ResizeDialog resizedialog) {
        dialog = resizedialog;
    }

    @Override
    public void modifyText(ModifyEvent modifyevent) {
        try {
            // Reacts only while the height field has focus, so text set by WidthListener or
            // ScaleListener does not echo back. An empty field is ignored.
            if (dialog.heightText.isFocusControl() && !dialog.heightText.getText().equals("")) {
                if (dialog.isAllDigits(dialog.heightText.getText())) {
                    // The aspect ratio is width over height. For example, height 800 at ratio 1.5
                    // gives width 1200, and the result becomes max(1200, 800) = 1200.
                    long width = Math.round(Double.parseDouble(dialog.heightText.getText()) * dialog.getModel().getAspectRatio());
                    dialog.widthText.setText(Long.toString(width));
                    int result = Math.max(Integer.parseInt(dialog.widthText.getText()), Integer.parseInt(dialog.heightText.getText()));
                    dialog.getModel().setResult(result);
                } else {
                    long height = Math.round(Double.parseDouble(dialog.widthText.getText()) / dialog.getModel().getAspectRatio());
                    dialog.heightText.setText(Long.toString(height));
                }
            }
        } catch (NumberFormatException numberformatexception) {
            ;
        }
    }

    final ResizeDialog dialog;
}
