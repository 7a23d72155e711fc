/*
 * Footer for a FuseSetupDialog: Ok starts the setup while the dialog is still in its initial state
 * and otherwise uses the inherited finish. okPressed calls finish and handles every exception
 * finish declares.
 */
package com.lanladex.presentation.dialog.dialog;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.FuseSetupDialog;
import app.ui.SetupState;
import app.ui.ErrorDialog2;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class MacFuseSetupDialogFooterPane extends FooterPane {
	
	final FuseSetupDialog setup;
	
	public MacFuseSetupDialogFooterPane(final FuseSetupDialog setup, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.setup = setup;
	}
	
	@Override
	public void cancelPressed() throws UserException {
		// The setup is told first, then the inherited cancel handling runs.
		this.setup.onCancel();
		super.cancelPressed();
	}
	
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		// in the initial state the setup is started instead of the default handling
		if (FuseSetupDialog.stateOf(this.setup) == SetupState.INIT) {
			this.setup.onAction();
		} else {
			super.finish();
		}
	}
	
	@Override
	public void okPressed() {
		// An abort is silent, a UserException is shown to the user, and an interruption is passed
		// on.
		try {
			this.finish();
		} catch (TaskAbortException ignored) {
			// aborted: nothing to report
		} catch (UserException error) {
			final ErrorDialog2 dialog = new ErrorDialog2(this.getShell(), error);
			dialog.open();
			// The shell is closed only after the user has dismissed the error dialog.
			dialog.waitForClose();
			this.getShell().close();
		} catch (InterruptedException e) {
			// Setting the interrupt flag again keeps the interruption visible to callers further
			// up.
			Thread.currentThread().interrupt();
		}
	}
}
