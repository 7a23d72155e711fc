/*
 * Opens a proxy settings dialog over the page's shell, backed by a facade over proxy settings
 * built from the application info, and waits until it closes.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstStartupProxyLinkListener extends SelectionAdapter {
    final FirstStartupProxyPage page;

    FirstStartupProxyLinkListener(FirstStartupProxyPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        ProxySettingsDialog dialog = new ProxySettingsDialog(page.getShell(), new InternetProxyPropertiesFacade(new ProxySettings(AppManager.getApplicationInfo())));
        dialog.open();
        dialog.waitForClose();
    }
}
