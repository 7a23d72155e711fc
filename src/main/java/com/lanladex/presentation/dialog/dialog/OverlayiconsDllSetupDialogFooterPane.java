/*
 * Connects a footer's buttons to a SetupProgressDialog: Cancel calls onCancel and then the
 * inherited cancel handling, while Ok only calls onAction.
 */
package com.lanladex.presentation.dialog.dialog;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.SetupProgressDialog;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class OverlayiconsDllSetupDialogFooterPane extends FooterPane {
	
	final SetupProgressDialog setup;
	
	public OverlayiconsDllSetupDialogFooterPane(final SetupProgressDialog setup, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.setup = setup;
	}
	
	@Override
	public void cancelPressed() throws UserException {
		this.setup.onCancel();
		// The inherited cancel runs after the setup has handled onCancel.
		super.cancelPressed();
	}
	
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		// The inherited finish is not called, so onAction fully defines Ok.
		this.setup.onAction();
	}
}
