/*
 * Enables or disables the dialog's four proxy text fields to match the use-proxy checkbox after
 * each click, reading the dialog's package-private field.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProxyEnabledListener extends SelectionAdapter {
    final ProxySettingsDialog proxyPropertiesDlg;

    ProxyEnabledListener(ProxySettingsDialog proxyPropertiesDlg) {
        super();
        this.proxyPropertiesDlg = proxyPropertiesDlg;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        proxyPropertiesDlg.setEnabled(proxyPropertiesDlg.useProxy.getSelection());
    }
}
