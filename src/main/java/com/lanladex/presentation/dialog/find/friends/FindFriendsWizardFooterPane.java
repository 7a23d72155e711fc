/*
 * Wizard navigation for a FindFriendsPage: Ok moves to the current page's next index, and Cancel
 * only runs the inherited cancel handling.
 */
package com.lanladex.presentation.dialog.find.friends;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.FindFriendsPage;
import app.ui.WizardPageControl;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class FindFriendsWizardFooterPane extends FooterPane {
	
	final FindFriendsPage wizard;
	
	public FindFriendsWizardFooterPane(final FindFriendsPage wizard, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.wizard = wizard;
	}
	
	@Override
	public void finish() throws UserException {
		final WizardPageControl page = this.wizard.getPage(this.wizard.getCurrentIndex());
		final int cb = page.getNextPageIndex();
		// no following page: close the wizard
		if (cb == -1) {
			super.cancelPressed();
		} else {
			// Making the footer's Ok button the shell's default lets Enter trigger it on the next
			// page.
			this.wizard.getControl().getShell().setDefaultButton(this.wizard.getFooterPane().getOkButton());
			this.wizard.goToPage(cb);
		}
	}
	
	@Override
	public void cancelPressed() throws UserException {
		super.cancelPressed();
	}
}
