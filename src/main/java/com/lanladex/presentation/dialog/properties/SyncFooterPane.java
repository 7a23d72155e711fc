package com.lanladex.presentation.dialog.properties;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.SyncSettingsDialog;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the sync settings window: cancel runs the window's cancel hook before the base
 * handling, and finish applies the settings.
 */
public class SyncFooterPane extends AgainFooterPane {

	final SyncSettingsDialog syncWindow;

	public SyncFooterPane(SyncSettingsDialog syncRemoteSectionUI, Composite modePanel, Footer footer) {
		super(modePanel, footer);
		this.syncWindow = syncRemoteSectionUI;
	}

	/**
	 * Left empty so status messages from the base footer are not shown here.
	 */
	@Override
	public void onMessage(String s){
	}

	@Override
	public void cancelPressed() throws UserException {
		// The window's cancel hook runs before the base cancel handling.
		SyncSettingsDialog.confirm(syncWindow);
		super.cancelPressed();
	}


	@Override
	public void finish() {
		syncWindow.onAction();
	}

}
