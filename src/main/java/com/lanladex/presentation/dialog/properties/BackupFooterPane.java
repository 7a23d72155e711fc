/*
 * Footer for the backup properties dialog. Cancel first reloads the dialog's state through
 * BackupPropertiesDialog.refreshFromDialog and then runs the base cancel handling. Finish calls
 * the dialog's onAction and does not call the base finish. Messages sent to the footer are
 * dropped.
 */
package com.lanladex.presentation.dialog.properties;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.BackupPropertiesDialog;
import app.ui.Footer;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class BackupFooterPane extends AgainFooterPane {

	final BackupPropertiesDialog backupWindow;

	public BackupFooterPane(BackupPropertiesDialog backupPropertiesDialog, Composite modePanel, Footer footer) {
		super(modePanel, footer);
		this.backupWindow = backupPropertiesDialog;
	}

	/**
	 * Any message passed to this footer is ignored.
	 */
	@Override
	public void onMessage(String s){
	}

	@Override
	public void cancelPressed() throws UserException {
		// The reload runs before super.cancelPressed() so the base handling sees the refreshed dialog
		// state.
		BackupPropertiesDialog.refreshFromDialog(backupWindow);
		super.cancelPressed();
	}


	@Override
	public void finish() throws InterruptedException, UserException {
		backupWindow.onAction();
	}

}
