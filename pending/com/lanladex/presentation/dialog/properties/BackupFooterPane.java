package com.lanladex.presentation.dialog.properties;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.BackupPropertiesDialog;
import app.ui.Footer;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the backup properties dialog: "again" reloads the dialog's values before the base
 * handling, and confirm applies them.
 */
public class BackupFooterPane extends AgainFooterPane {

	final BackupPropertiesDialog backupWindow;

	public BackupFooterPane(BackupPropertiesDialog backupPropertiesDialog, Composite modePanel, Footer footer) {
		super(modePanel, footer);
		this.backupWindow = backupPropertiesDialog;
	}

	/**
	 * Left empty so status messages from the base footer are not shown in this dialog.
	 */
	@Override
	protected void setStatusText(String s){
	}

	@Override
	public void onAgain() throws UserException {
		// The reload runs before super.onAgain() so the base handling sees the refreshed dialog
		// state.
		BackupPropertiesDialog.refreshFromDialog(backupWindow);
		super.onAgain();
	}


	@Override
	public void onConfirm() throws InterruptedException, UserException {
		backupWindow.onAction();
	}

}
