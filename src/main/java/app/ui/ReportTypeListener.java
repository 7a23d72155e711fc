package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Updates the report dialog's section for the report type
 * of the radio button that was pressed.
 */
class ReportTypeListener extends SelectionAdapter {
    
    /**
     * The type key this radio button stands for.
     */
    final String actionType;

    final InappropriateReportDialog dialog;
    
    ReportTypeListener(InappropriateReportDialog dialog, String actionType) {
        this.dialog = dialog;
        this.actionType = actionType;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT also sends a selection event to the button being unchecked, so that event is
        // ignored here.
        if (e.widget instanceof Button && !((Button) e.widget).getSelection()) {
            return;
        }
        dialog.updateSection(dialog.getContentPane(), dialog.getModel(), actionType);
    }
    
}
