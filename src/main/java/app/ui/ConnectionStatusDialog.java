/*
 * Proxy settings dialog that, when saved, refreshes the connection status composite of the
 * listener that opened it, unless that composite is disposed.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ConnectionStatusDialog extends ProxySettingsDialog {
	final ConnectionStatusSelectionListener parent;

	ConnectionStatusDialog(ConnectionStatusSelectionListener parent, Shell parentShell, InternetProxyPropertiesFacade status) {
		super(parentShell, status);
		this.parent = parent;
	}

	@Override
	public void onSaved() {
		if (!this.parent.composite.isDisposed()) {
			this.parent.composite.refresh2();
		}
	}
}
