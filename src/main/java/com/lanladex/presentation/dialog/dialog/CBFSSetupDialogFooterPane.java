/*
 * Connects a footer's buttons to a SetupProgressDialog2: Cancel notifies the setup through onClose
 * and then runs the inherited cancel handling, while Ok hands control to onFinish alone.
 */
package com.lanladex.presentation.dialog.dialog;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.SetupProgressDialog2;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class CBFSSetupDialogFooterPane extends FooterPane {
	
	final SetupProgressDialog2 setup;
	
	public CBFSSetupDialogFooterPane(final SetupProgressDialog2 setup, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.setup = setup;
	}
	
	@Override
	public void cancelPressed() throws UserException {
		// The setup is notified before the inherited cancel handling runs, not after it.
		this.setup.onClose();
		super.cancelPressed();
	}
	
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		// The inherited finish is not called, so onFinish alone decides what Ok does.
		this.setup.onFinish();
	}
}
