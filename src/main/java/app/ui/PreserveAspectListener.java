/*
 * Keeps the model's preview setting in step with the preserve-aspect checkbox of a ResizeDialog.
 * It is attached only when that checkbox exists.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PreserveAspectListener implements SelectionListener {

    PreserveAspectListener(ResizeDialog resizedialog) {
        dialog = resizedialog;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        dialog.getModel().setPreviewEnabled(dialog.preserveAspectCheck.getSelection());
        // Unchecking preserve-aspect also unchecks fit-all, though the model's apply-all value is
        // left unchanged here.
        if (!dialog.preserveAspectCheck.getSelection()) {
            dialog.fitAllCheck.setSelection(false);
        }
    }

    final ResizeDialog dialog;
}
