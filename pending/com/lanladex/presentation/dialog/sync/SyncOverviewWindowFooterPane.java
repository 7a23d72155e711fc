package com.lanladex.presentation.dialog.sync;

import app.ui.SyncOverviewWindow;
import app.ui.SourceEntry;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the sync overview window; window handling runs before the shared sync footer
 * behaviour for both OK and cancel.
 */
public class SyncOverviewWindowFooterPane extends SyncFooterPane {
	final SyncOverviewWindow window;

	public SyncOverviewWindowFooterPane(SyncOverviewWindow window,
			Composite parent, SourceEntry entry) {
		super(parent, entry);
		this.window = window;
	}

	@Override
	public void onCancel() throws UserException {
		// The window's cancel handling runs before the inherited cancel.
		SyncOverviewWindow.handleCancel(window);
		super.onCancel();
	}

	@Override
	public void onOk() throws InterruptedException,
			TaskAbortException, UserException {
		// If the window's OK handling throws, super.onOk() does not run.
		SyncOverviewWindow.handleOk(window);
		super.onOk();
	}

	@Override
	protected void showMessage(String message) {
		// Messages go to the window rather than being discarded.
		SyncOverviewWindow.showMessage(window, message);
	}
}
