/*
 * Keeps the model's apply-to-all setting in step with the fit-all checkbox of a ResizeDialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FitAllListener implements SelectionListener {

    FitAllListener(ResizeDialog resizedialog) {
        dialog = resizedialog;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        dialog.getModel().setApplyAll(dialog.fitAllCheck.getSelection());
        // Checking fit-all also checks preserve-aspect when that box exists, which it does only
        // for locked-ratio models.
        if (dialog.fitAllCheck.getSelection() && dialog.preserveAspectCheck != null) {
            dialog.preserveAspectCheck.setSelection(true);
        }
    }

    final ResizeDialog dialog;
}
