/*
 * Adds one pause/resume button to the footer and sizes it so either label fits. The button's
 * starting text comes from the pause state of the SyncContext that the SourceEntry footer
 * supplies, and toggling is handed to PauseButtonListener.
 */
package com.lanladex.presentation.dialog.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.Footer;
import app.ui.PauseButtonListener;
import app.ui.WidgetFactory;
import app.ui.SyncContext;
import app.ui.SourceEntry;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This provides a common footer for the backup and sync overview windows.
 * <p>
 * It adds a pause / resume button but leaves the other subclasses to implement
 * their own actions
 */
public class SyncFooterPane extends AgainFooterPane {

	public SyncFooterPane(Composite parent, SourceEntry entry) {
		super(parent, entry);
	}

	@Override
	public int addHelpContent(Composite firstButton, Footer footer) {

		final Button button = WidgetFactory.createPlainButton(firstButton, SWT.PUSH);

		button.setText(Messages.getString("PauseBackupAndSyncButton.Resume"));

		final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);

		// The width is the largest of 76 and the preferred widths of both labels, so the button
		// keeps one size when its text toggles. For example, Resume at 70 and Pause at 60 gives
		// 76, while Resume at 90 gives 90.
		int buttonWidth = Math.max(76, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		button.setText(Messages.getString("PauseBackupAndSyncButton.Pause"));
		buttonWidth = Math.max(buttonWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

		layoutData.widthHint = buttonWidth;
		button.setLayoutData(layoutData);

		// The footer must be a SourceEntry; any other Footer makes this cast throw
		// ClassCastException.
		SyncContext sync = ((SourceEntry)footer).getSource();

		// The starting label reflects the current pause state; the listener then gets the pane,
		// the context and the button.
		if(sync.isPaused()){
			button.setText(Messages.getString("PauseBackupAndSyncButton.Resume"));
		}else{
			button.setText(Messages.getString("PauseBackupAndSyncButton.Pause"));
		}

		button.addSelectionListener(new PauseButtonListener(this, sync, button));

		return 0;
	}
}
