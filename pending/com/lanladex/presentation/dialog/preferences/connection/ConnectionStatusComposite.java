package com.lanladex.presentation.dialog.preferences.connection;

import app.ui.ConnectionStatusItem;
import app.ui.RefreshListener2;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Displays the status icon and text of a ConnectionStatusItem, and disposes that model when a
 * dispose event reaches this listener.
 */
public class ConnectionStatusComposite extends Composite implements RefreshListener2,
		DisposeListener {
	private ConnectionStatusItem statusModel;

	private Label iconLabel;

	private Label statusLabel;

	private void refresh() {
		// Image and text are both read from the model on every refresh, with nothing cached here.
		iconLabel.setImage(statusModel.getStatusImage());
		statusLabel.setText(statusModel.getStatusText());
	}

	@Override
	public void refresh2() {
		refresh();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		statusModel.dispose();
	}

	@Override
	public Control getControl() {
		return this;
	}

}
