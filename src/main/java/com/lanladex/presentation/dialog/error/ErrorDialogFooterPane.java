/*
 * Ok sends an error report and then runs the inherited finish. The report carries the dialog's
 * details text and the selection state of its accept button, passed to submitReport of the
 * dialog's info object.
 */
package com.lanladex.presentation.dialog.error;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.ErrorDialog;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class ErrorDialogFooterPane extends FooterPane {
	
	final ErrorDialog dialog;
	
	public ErrorDialogFooterPane(final ErrorDialog dialog, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.dialog = dialog;
	}
	
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		// If submitReport throws, the exception propagates and super.finish is not reached.
		ErrorDialog.getInfo(this.dialog).submitReport(ErrorDialog.getDetailsText(this.dialog).getText(), ErrorDialog.getAcceptButton(this.dialog).getSelection());
		super.finish();
	}
}
