/*
 * Ok sends feedback and then runs the inherited finish. The text of the dialog's description field
 * goes to sendReport of its report facade.
 */
package com.lanladex.presentation.dialog.error;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.ReportErrorDialog;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class ReportFeedbackDialogFooterPane extends FooterPane {
	
	final ReportErrorDialog dialog;
	
	public ReportFeedbackDialogFooterPane(final ReportErrorDialog dialog, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.dialog = dialog;
	}
	
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		// If sendReport throws, super.finish is skipped and the exception reaches the caller.
		ReportErrorDialog.getReportFacade(this.dialog).sendReport(ReportErrorDialog.getDescriptionText(this.dialog).getText());
		super.finish();
	}
}
