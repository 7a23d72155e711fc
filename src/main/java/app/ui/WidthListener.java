/*
 * Keeps the height field of a ResizeDialog in proportion while the user types a width. It also
 * records the longer side as the model's result.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class WidthListener implements ModifyListener {

    WidthListener(ResizeDialog resizedialog) {
        dialog = resizedialog;
    }

    @Override
    public void modifyText(ModifyEvent modifyevent) {
        // A NumberFormatException, for instance from an empty height field or a width beyond int,
        // leaves both fields as they are.
        try {
            // Reacts only while the width field has focus, so text set by HeightListener or
            // ScaleListener does not echo back.
            if (dialog.widthText.isFocusControl() && !dialog.widthText.getText().equals("")) {
                if (dialog.isAllDigits(dialog.widthText.getText())) {
                    // The aspect ratio is width over height. For example, width 1200 at ratio 1.5
                    // gives height 800, and the result becomes 1200.
                    long height = Math.round(Double.parseDouble(dialog.widthText.getText()) / dialog.getModel().getAspectRatio());
                    dialog.heightText.setText(Long.toString(height));
                    int largerSide = Math.max(Integer.parseInt(dialog.widthText.getText()), Integer.parseInt(dialog.heightText.getText()));
                    dialog.getModel().setResult(largerSide);
                } else {
                    long width = Math.round(dialog.getModel().getAspectRatio() * Double.parseDouble(dialog.heightText.getText()));
                    dialog.widthText.setText(Long.toString(width));
                }
            }
        } catch (NumberFormatException numberformatexception) {
            ;
        }
    }

    final ResizeDialog dialog;
}
