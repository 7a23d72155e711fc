/*
 * Connects a footer's buttons to a ComponentSetupPane: Cancel calls onCancel and then the
 * inherited cancel handling, while Ok calls only onAction.
 */
package com.lanladex.presentation.dialog.dialog;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.TaskAbortException;
import app.ui.ComponentSetupPane;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class ComponentsSetupDialogFooterPane extends FooterPane {
	
	final ComponentSetupPane setup;
	
	public ComponentsSetupDialogFooterPane(final ComponentSetupPane setup, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.setup = setup;
	}
	
	@Override
	public void cancelPressed() throws UserException {
		// The pane hears about the cancel before the inherited handling runs.
		this.setup.onCancel();
		super.cancelPressed();
	}
	
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		// The inherited finish is skipped, so onAction is the whole Ok behaviour.
		this.setup.onAction();
	}
}
