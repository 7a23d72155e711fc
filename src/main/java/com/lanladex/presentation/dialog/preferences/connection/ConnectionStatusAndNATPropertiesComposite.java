/*
 * Shows the connection status and the proxy state in one row of four columns. The row holds a
 * status icon, status text, proxy text and a settings button. The widget registers itself as the
 * refresh listener on both models, so any refresh2 call from them redraws both parts. It also
 * listens for disposal of its parent to dispose the status item.
 */
package com.lanladex.presentation.dialog.preferences.connection;

import app.ui.ConnectionStatusItem;
import app.ui.ConnectionStatusSelectionListener;
import app.ui.InternetProxyPropertiesFacade;
import app.ui.InternetProxyPropertiesProvider;
import app.ui.RefreshListener2;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ConnectionStatusAndNATPropertiesComposite extends Composite implements RefreshListener2, DisposeListener {
	
	/**
	 * Both models are final and are bound to this widget's refresh in the constructor.
	 */
	private final ConnectionStatusItem statusModel;
	private final InternetProxyPropertiesProvider natModel;
	private Label iconLabel;
	private Label statusLabel;
	private Label proxyLabel;

	public ConnectionStatusAndNATPropertiesComposite(Composite parent, final ConnectionStatusItem statusModel, final InternetProxyPropertiesProvider natModel) {
		super(parent, SWT.NONE);
		this.statusModel = statusModel;
		this.natModel = natModel;
		// Each model gets this widget as its listener, so both can trigger refresh2.
		this.statusModel.setListener(this);
		this.natModel.setListener(this);
		// The listener is attached to the parent, not to this composite, so the status item is
		// disposed when the parent goes away.
		parent.addDisposeListener(this);
		setBackgroundMode(SWT.INHERIT_FORCE);
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Four columns match the four controls in creation order, with zero spacing between them.
		GridLayout compositeLayout = new GridLayout(4, false);
		compositeLayout.horizontalSpacing = 0;
		setLayout(compositeLayout);
		
		iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
		statusLabel = WidgetFactory.createLabel(this, SWT.NONE);
		GridData statusLabelData = new GridData();
		statusLabelData.horizontalIndent = 6;
		statusLabel.setLayoutData(statusLabelData);
		
		proxyLabel = WidgetFactory.createLabel(this, SWT.NONE);
		GridData proxyLabelData = new GridData();
		proxyLabelData.horizontalIndent = 5;
		proxyLabel.setLayoutData(proxyLabelData);
		
		Button settingsLink = WidgetFactory.createButtonWithAction(this, natModel.getFacade().getSettingsText(), new ConnectionStatusSelectionListener(this, natModel));
		// The button grabs the remaining width and aligns to the end, which pushes it to the right
		// edge of the row.
		settingsLink.setLayoutData(new GridData( SWT.END, SWT.CENTER, true, false ));
		
		// update state
		refresh2();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		statusModel.dispose();
	}
	
	private void refreshStatus() {
		iconLabel.setImage(statusModel.getStatusImage());
		statusLabel.setText(statusModel.getStatusText());
		// The parent is laid out again because the status text and image can change size.
		statusLabel.getParent().layout();
	}
	
	private void refreshProxy() {
		InternetProxyPropertiesFacade facade = natModel.getFacade();
		if (facade.isProxyEnabled()){
			// When a proxy is enabled, the host is inserted into the message. Otherwise a fixed
			// no-proxy message is shown.
			proxyLabel.setText(Messages.getString("InternetProxyPropertiesFacade.proxy",
					facade.getProxyHost()));
		} else {
			proxyLabel.setText(Messages.getString("InternetProxyPropertiesFacade.noproxy"));
		}
	}

	@Override
	public void refresh2() {
		// Proxy text is set first, so the layout done in refreshStatus also covers the new proxy
		// text.
		refreshProxy();
		refreshStatus();
	}

	@Override
	public Control getControl() {
		// Returns this composite as the control behind the refresh listener.
		return this;
	}
}
