package com.lanladex.presentation.dialog.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.CreateSyncDialog;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the create-sync dialog; cancel notifies the dialog before the inherited cancel
 * handling.
 */
public class CreateSynchronizationDialogFooterPane extends AgainFooterPane {
	final CreateSyncDialog dialog;

	public CreateSynchronizationDialogFooterPane(CreateSyncDialog dialog,
			Composite parent, Footer footer) {
		super(parent, footer);
		this.dialog = dialog;
	}

	@Override
	public void onCancel() throws UserException {
		// Must precede super.onCancel() so the dialog handles cancellation first.
		CreateSyncDialog.handleCancel(dialog);
		super.onCancel();
	}

	@Override
	public void onOk() {
		// Only saves; the inherited OK handling is not called.
		dialog.onAction();
	}

	@Override
	protected void showMessage(String message) {
		// take no action.
	}
}
