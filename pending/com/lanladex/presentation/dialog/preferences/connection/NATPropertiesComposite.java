package com.lanladex.presentation.dialog.preferences.connection;

import app.ui.InternetProxyPropertiesFacade;
import app.ui.InternetProxyPropertiesProvider;
import app.ui.RefreshListener2;
import app.ui.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class NATPropertiesComposite extends Composite implements RefreshListener2 {

	private InternetProxyPropertiesProvider natModel;
	private Label proxyLabel;

	@Override
	public void refresh2() {
		// The facade is fetched on every refresh, so a change in proxy settings shows on the next
		// call.
		InternetProxyPropertiesFacade facade = natModel.getFacade();
		// When the proxy is on, the label names its host; otherwise it shows the no-proxy text.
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
