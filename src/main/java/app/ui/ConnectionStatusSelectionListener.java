/*
 * Opens a proxy settings dialog over the connection status composite's shell each time the
 * attached control is selected. The dialog receives the facade the provider returns at that
 * moment, and it refreshes the composite when saved.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.connection.ConnectionStatusAndNATPropertiesComposite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ConnectionStatusSelectionListener extends SelectionAdapter {
	final InternetProxyPropertiesProvider statusSource;
	final ConnectionStatusAndNATPropertiesComposite composite;

	public ConnectionStatusSelectionListener(ConnectionStatusAndNATPropertiesComposite composite, InternetProxyPropertiesProvider source) {
		this.composite = composite;
		this.statusSource = source;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		InternetProxyPropertiesFacade status = this.statusSource.getFacade();
		ConnectionStatusDialog dlg = new ConnectionStatusDialog(this, this.composite.getShell(), status);
		dlg.open();
	}
}
