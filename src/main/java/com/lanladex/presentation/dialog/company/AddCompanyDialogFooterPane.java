package com.lanladex.presentation.dialog.company;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.CreateCompanyDialog;
import app.ui.UserException;
import app.ui.Footer;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates the footer pane for this dialog.
 */
public class AddCompanyDialogFooterPane extends AgainFooterPane {
	final CreateCompanyDialog owner;

	/**
	 * Creates the pane from a given parent and footer.
	 */
	public AddCompanyDialogFooterPane(CreateCompanyDialog owner, Composite parent, Footer footer) {
		super(parent, footer);
		this.owner = owner;
	}

	/**
	 * Runs the dialog's cancel hook, then the base cancel handling.
	 */
	@Override public void cancelPressed() throws UserException {
		// If the hook throws a UserException, the base cancel handling is skipped.
		CreateCompanyDialog.createCompany(owner);
		super.cancelPressed();
	}

	/**
	 * Submits the dialog.
	 */
	@Override public void finish() {
		// Submitting is delegated to the owning dialog, not handled by the pane.
		owner.onAction();
	}

	/**
	 * Sets the info text.
	 */
	@Override public void onMessage(String info) {
		// N/A for this pane
	}
}
