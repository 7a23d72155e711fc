package com.lanladex.presentation.dialog.share.rights;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.ShareOnWebDialog;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the share-on-web dialog; cancel runs the dialog's cancel hook before the inherited
 * cancel handling.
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
		// The dialog's cancel hook runs before the base cancel handling.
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
