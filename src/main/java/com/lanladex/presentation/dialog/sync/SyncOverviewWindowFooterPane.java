/*
 * Footer for the sync overview window. It keeps the pause/resume button from SyncFooterPane, calls
 * the window's cancel and finish handlers before the inherited ones, and forwards footer messages
 * to the window.
 */
package com.lanladex.presentation.dialog.sync;

import app.ui.SyncOverviewWindow;
import app.ui.SourceEntry;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class SyncOverviewWindowFooterPane extends SyncFooterPane {
	final SyncOverviewWindow window;

	public SyncOverviewWindowFooterPane(SyncOverviewWindow window,
			Composite parent, SourceEntry entry) {
		super(parent, entry);
		this.window = window;
	}

	@Override
	public void cancelPressed() throws UserException {
		// The window is told first, then the inherited cancel runs.
		window.onCancel();
		super.cancelPressed();
	}

	@Override
	public void finish() throws InterruptedException,
			TaskAbortException, UserException {
		// If the window's OK handling throws, super.finish() does not run.
		window.onFinish();
		super.finish();
	}

	@Override
	public void onMessage(String message) {
		// Messages are passed on to the window instead of being ignored.
		window.onMessage(message);
	}
}
