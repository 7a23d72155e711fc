package com.lanladex.presentation.dialog.preferences.connection;

import app.ui.InternetProxyPropertiesFacade;
import app.ui.InternetProxyPropertiesProvider;
import app.ui.RefreshListener2;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows one label with the proxy state, built from the provider's facade. The widget registers as
 * the provider's refresh listener, so each refresh2 call rewrites the label text.
 */
public class NATPropertiesComposite extends Composite implements RefreshListener2 {

	private InternetProxyPropertiesProvider natModel;
	private Label proxyLabel;

	public NATPropertiesComposite(Composite parent, InternetProxyPropertiesProvider natModel) {
		super(parent, SWT.NONE);
		this.natModel = natModel;
		natModel.setListener(this);
		// The FillLayout makes the single label take up the whole composite.
		setLayout(new FillLayout());
		proxyLabel = WidgetFactory.createLabel(this, SWT.NONE);
		// Sets the initial text once the label exists.
		refresh2();
	}

	@Override
	public void refresh2() {
		InternetProxyPropertiesFacade facade = natModel.getFacade();
		// When a proxy is enabled, the host is inserted into the message. Otherwise a fixed
		// no-proxy message is shown.
		if (facade.isProxyEnabled()){
			proxyLabel.setText(Messages.getString("InternetProxyPropertiesFacade.proxy",
					facade.getProxyHost()));
		} else {
			proxyLabel.setText(Messages.getString("InternetProxyPropertiesFacade.noproxy"));
		}
	}

	@Override
	public Control getControl() {
		return this;
	}
}
