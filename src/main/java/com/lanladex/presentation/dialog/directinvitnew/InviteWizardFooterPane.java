/*
 * Turns the footer into wizard navigation for an InviteWizardDialog: Ok moves to the current
 * page's next index and Cancel to its previous one, both taken from the BaseDialogPane shown now.
 * A negative index means there is no such page, and either button then uses the inherited cancel
 * handling.
 */
package com.lanladex.presentation.dialog.directinvitnew;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.BaseDialogPane;
import app.ui.InviteWizardDialog;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class InviteWizardFooterPane extends FooterPane {
	
	final InviteWizardDialog wizard;
	
	public InviteWizardFooterPane(final InviteWizardDialog wizard, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.wizard = wizard;
	}
	
	@Override
	public void finish() throws UserException {
		// Every page of this wizard must be a BaseDialogPane; any other page type throws
		// ClassCastException.
		final BaseDialogPane page = (BaseDialogPane) this.wizard.getPage(this.wizard.getCurrentIndex());
		final int cb = page.getNextPageIndex();
		// no following page: close the wizard
		if (cb < 0) {
			super.cancelPressed();
		} else {
			this.wizard.goToPage(cb);
		}
	}
	
	@Override
	public void updateButtons() {
		
	}
	
	@Override
	public void cancelPressed() throws UserException {
		final BaseDialogPane page = (BaseDialogPane) this.wizard.getPage(this.wizard.getCurrentIndex());
		final int cb = page.getPreviousPageIndex();
		// On a page without a previous one, for example index -1, Cancel leaves through the
		// inherited cancel instead of navigating.
		if (cb < 0) {
			super.cancelPressed();
		} else {
			this.wizard.goToPage(cb);
		}
	}
}
