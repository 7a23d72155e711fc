/*
 * Calls updateSection with a null type, so nothing is rebuilt and only the OK state is updated
 * while the DMCA section is shown.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReportAnonymousListener extends SelectionAdapter {
    
    final InappropriateReportDialog dialog;

    ReportAnonymousListener(InappropriateReportDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateSection(dialog.getContentPane(), dialog.getModel(), null);
    }
    
    
}
