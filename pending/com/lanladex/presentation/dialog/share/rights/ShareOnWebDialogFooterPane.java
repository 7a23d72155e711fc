package com.lanladex.presentation.dialog.share.rights;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.ShareOnWebDialog;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the share-on-web dialog; cancel commits the dialog's state before the inherited
 * cancel handling runs.
 */
public class ShareOnWebDialogFooterPane extends AgainFooterPane {

	final ShareOnWebDialog dialog;

	public ShareOnWebDialogFooterPane(ShareOnWebDialog dialog,
			Composite parent, Footer footer) {
		super(parent, footer);
		this.dialog = dialog;
	}

	@Override
	public void cancelPressed() throws UserException {
		// Cancel still commits, so changes made before cancelling are passed on rather than
		// dropped.
		ShareOnWebDialog.commit(dialog);
		super.cancelPressed();
	}

	@Override
	public void finish() {
		// Only saves; the inherited OK handling is not invoked.
		dialog.onAction();
	}

	@Override
	public void onMessage(String message) {
		// take no action.
	}
}
