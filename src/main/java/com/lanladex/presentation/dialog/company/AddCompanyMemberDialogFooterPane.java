package com.lanladex.presentation.dialog.company;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.AddCompanyMemberPane;
import app.ui.UserException;
import app.ui.Footer;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates a footer pane for this dialog.
 */
public class AddCompanyMemberDialogFooterPane extends AgainFooterPane {
	final AddCompanyMemberPane owner;

	/**
	 * Creates the pane for a given parent and footer.
	 */
	public AddCompanyMemberDialogFooterPane(AddCompanyMemberPane owner, Composite parent, Footer footer) {
		super(parent, footer);
		this.owner = owner;
	}

	/**
	 * Runs the pane's cancel hook, then the base cancel handling.
	 */
	@Override public void cancelPressed() throws UserException {
		// If the hook throws a UserException, the base cancel handling is skipped.
		AddCompanyMemberPane.submitAndClose(owner);
		super.cancelPressed();
	}

	/**
	 * Submits the pane.
	 */
	@Override public void finish() {
		// The owner's submit is called directly, without going through cancelPressed.
		owner.onAction();
	}

	/**
	 * Sets the information text.
	 */
	@Override public void onMessage(String s) {
		// N/A for this pane
	}
}
