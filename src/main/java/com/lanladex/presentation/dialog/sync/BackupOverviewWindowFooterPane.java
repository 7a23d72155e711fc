/*
 * Footer for the backup overview window. It keeps the pause/resume button from SyncFooterPane,
 * runs the window's cancel and finish handlers before the inherited ones, and forwards footer
 * messages to the window.
 */
package com.lanladex.presentation.dialog.sync;

import app.ui.SyncOverviewWindow2;
import app.ui.SourceEntry;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class BackupOverviewWindowFooterPane extends SyncFooterPane {
	final SyncOverviewWindow2 window;

	public BackupOverviewWindowFooterPane(SyncOverviewWindow2 window,
			Composite parent, SourceEntry entry) {
		super(parent, entry);
		this.window = window;
	}

	@Override
	public void cancelPressed() throws UserException {
		// The window's cancel handling runs before the inherited cancel.
		window.onCancel();
		super.cancelPressed();
	}

	@Override
	public void finish() throws InterruptedException,
			TaskAbortException, UserException {
		// The window's OK handling runs first; if it throws, super.finish() is skipped.
		window.onFinish();
		super.finish();
	}

	@Override
	public void onMessage(String message) {
		// Messages go to the window instead of being ignored, as they are in the dialog footers.
		window.onMessage(message);
	}
}
