package com.lanladex.presentation.dialog.sync;

import app.ui.SourceEntry;
import app.ui.SyncOverviewWindow;
import app.ui.TaskAbortException;
import app.ui.UserException;

import com.lanladex.presentation.dialog.AgainFooterPane;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer of the sync overview window; its buttons and messages go to the window's hooks.
 */
public class SyncOverviewWindowAgainFooterPane extends AgainFooterPane {
	final SyncOverviewWindow window;

	public SyncOverviewWindowAgainFooterPane(SyncOverviewWindow window, Composite parent, SourceEntry footer) {
		super(parent, footer);
		this.window = window;
	}

	@Override
	public void cancelPressed() throws UserException {
		SyncOverviewWindow.cancel(window);
		super.cancelPressed();
	}

	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException {
		SyncOverviewWindow.confirm(window);
		super.finish();
	}

	@Override
	public void onMessage(String message) {
		SyncOverviewWindow.showError(window, message);
	}
}
