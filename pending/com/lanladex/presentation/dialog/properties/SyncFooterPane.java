package com.lanladex.presentation.dialog.properties;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.SyncSettingsWindow;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the sync settings window: "again" reloads the window's values before the base
 * handling, and confirm applies them.
 */
public class SyncFooterPane extends AgainFooterPane {

	final SyncSettingsWindow syncWindow;

	public SyncFooterPane(SyncSettingsWindow syncRemoteSectionUI, Composite modePanel, Footer footer) {
		super(modePanel, footer);
		this.syncWindow = syncRemoteSectionUI;
	}

	/**
	 * Left empty so status messages from the base footer are not shown here.
	 */
	@Override
	protected void setStatusText(String s){
	}

	@Override
	public void onAgain() throws UserException {
		// The reload runs before super.onAgain() so the base handling sees the refreshed state.
		SyncSettingsWindow.refreshFromDialog(syncWindow);
		super.onAgain();
	}


	@Override
	public void onConfirm() {
		syncWindow.apply();
	}

}
