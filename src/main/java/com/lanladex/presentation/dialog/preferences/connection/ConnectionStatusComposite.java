/*
 * Shows a status icon and status text in two columns, both filled from the status item. The widget
 * registers itself as the item's refresh listener and disposes the item when the parent is
 * disposed.
 */
package com.lanladex.presentation.dialog.preferences.connection;

import app.ui.ConnectionStatusItem;
import app.ui.RefreshListener2;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ConnectionStatusComposite extends Composite implements RefreshListener2,
		DisposeListener {
	private ConnectionStatusItem statusModel;

	private Label iconLabel;

	private Label statusLabel;

	public ConnectionStatusComposite(Composite parent, final ConnectionStatusItem statusModel) {
		super(parent, SWT.NONE);
		this.statusModel = statusModel;
		// After this call, the status item can trigger refresh2 on this widget.
		this.statusModel.setListener(this);
		// Disposal is tied to the parent, so the status item is disposed when the parent goes
		// away.
		parent.addDisposeListener(this);
		setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout compositeLayout = new GridLayout(2, false);
		compositeLayout.horizontalSpacing = 0;
		setLayout(compositeLayout);

		iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
		statusLabel = WidgetFactory.createLabel(this, SWT.NONE);
		GridData statusLabelData = new GridData();
		statusLabelData.horizontalIndent = 6;
		statusLabel.setLayoutData(statusLabelData);

		// Fills both labels once both have been created.
		refresh();
	}

	private void refresh() {
		iconLabel.setImage(statusModel.getStatusImage());
		statusLabel.setText(statusModel.getStatusText());
		// Only the status label is laid out again, because its text is the part whose size
		// changes.
		layout(new Control[] { statusLabel });
	}

	@Override
	public void refresh2() {
		refresh();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Disposes the status item this widget was given.
		statusModel.dispose();
	}

	@Override
	public Control getControl() {
		return this;
	}

}
