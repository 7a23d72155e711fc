/*
 * Writes a status zip for the status dialog's model, then shows an information box naming the
 * file. If an IOException occurs, the box is skipped and the error goes to the root application's
 * reportError as a UserException carrying the exception's localized message.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReportGenerationSelectionAdapter extends SelectionAdapter {
    final SyncStatusDialog dialog;

    ReportGenerationSelectionAdapter(SyncStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);

        try {
            // The zip goes into the directory named by the user.home system property; the returned
            // name is the one shown in the message.
            String filename = dialog.getModel().writeStatusZip(new File(System.getProperty("user.home")));

            MessageDialog2 doneDialog = new MessageDialog2(dialog.getShell(), SWT.ICON_INFORMATION | SWT.OK);
            doneDialog.setMessage(Messages.getString("SyncStatusFacade.GenerateReport.Done", filename));
            doneDialog.open();
        }
        catch (IOException e) {
            FacadeApplication.getRootApp().reportError(
                new UserException("Error while generationg sync reports", e.getLocalizedMessage(), false));
        }
    }
}
