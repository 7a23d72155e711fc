package com.lanladex.presentation.dialog.share.rights;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.ManageFolderAccessDialog;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the folder access dialog; cancel tells the dialog before the inherited cancel
 * handling runs, and OK starts the dialog's work with progress.
 */
public class ManageFolderAccessDialogFooterPane extends AgainFooterPane {
	final ManageFolderAccessDialog dialog;

	public ManageFolderAccessDialogFooterPane(ManageFolderAccessDialog dialog,
			Composite parent, Footer footer) {
		super(parent, footer);
		this.dialog = dialog;
	}

	@Override
	public void cancelPressed() throws UserException {
		// Runs before super.cancelPressed() so the dialog is cancelled while the footer is still in its
		// pre-cancel state.
		ManageFolderAccessDialog.cancelDialog(dialog);
		super.cancelPressed();
	}

	@Override
	public void finish() {
		// The inherited OK handling is not called here, so closing after OK is left to the dialog.
		dialog.onAction();
	}

	@Override
	public void onMessage(String message) {
		// take no action.
	}
}
