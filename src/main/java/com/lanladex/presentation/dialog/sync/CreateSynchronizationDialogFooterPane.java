/*
 * Footer for the create-synchronization dialog. Cancel informs the dialog before the inherited
 * cancel runs, finish hands off to the dialog's action, and messages are dropped.
 */
package com.lanladex.presentation.dialog.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.CreateSyncDialog;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class CreateSynchronizationDialogFooterPane extends AgainFooterPane {
	final CreateSyncDialog dialog;

	public CreateSynchronizationDialogFooterPane(CreateSyncDialog dialog,
			Composite parent, Footer footer) {
		super(parent, footer);
		this.dialog = dialog;
	}

	@Override
	public void cancelPressed() throws UserException {
		// Must precede super.cancelPressed() so the dialog handles cancellation first.
		dialog.onCancel();
		super.cancelPressed();
	}

	@Override
	public void finish() {
		// Only the dialog's action runs; the inherited finish handling is not called.
		dialog.onAction();
	}

	@Override
	public void onMessage(String message) {
		// take no action.
	}
}
