package com.lanladex.presentation.dialog.dialog;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.DataPathNotExistingDialog;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer whose Cancel only closes the owning dialog; the default cancel handling is never run.
 */
public class DataPathNotExistingDialogFooterPane extends FooterPane {
	
	final DataPathNotExistingDialog dialog;
	
	public DataPathNotExistingDialogFooterPane(final DataPathNotExistingDialog dialog, final Composite parent, final Footer footer) {
		super(parent, footer);
		this.dialog = dialog;
	}
	
	@Override
	public void cancelPressed() throws UserException {
		this.dialog.close();
	}

	/**
	 * Ok runs the dialog's own action, the folder chooser, which closes the dialog once a folder is
	 * picked.
	 */
	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		this.dialog.onFinish();
	}
}
