package com.lanladex.presentation.dialog.company;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.CreateCompanyDialog;
import app.ui.UserException;
import app.ui.Footer;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates the footer pane for this dialog.
 */
public class AddCompanyDialog$5 extends AgainFooterPane {
	final CreateCompanyDialog owner;

	/**
	 * Creates the pane from a given parent and footer.
	 */
	public AddCompanyDialog$5(CreateCompanyDialog owner, Composite parent, Footer footer) {
		// The owner is assigned before the superclass constructor runs, so any callback the parent
		// constructor makes can already reach it.
		this.owner = owner;
		super(parent, footer);
	}

	/**
	 * Saves by creating the company.
	 */
	@Override public void save() throws UserException {
		// The company is created before the superclass save runs; if creation throws a
		// UserException, the inherited save is skipped.
		CreateCompanyDialog.createCompany(owner);
		super.save();
	}

	/**
	 * Submits the dialog.
	 */
	@Override public void onSubmit() {
		// Submitting is delegated to the owning dialog, not handled by the pane.
		owner.submit();
	}

	/**
	 * Sets the info text.
	 */
	@Override protected void setInfo(String info) {
		// N/A for this pane
	}
}
