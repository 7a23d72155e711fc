/*
 * When the link is selected, opens the device page's local web view on the display of the page's
 * control.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class OpenDashboardListener implements Listener
{
    final ConnectionHelpDevicePage page;

    OpenDashboardListener(ConnectionHelpDevicePage page)
    {
        this.page = page;
    }

    @Override
    public void handleEvent(Event event)
    {
        page.getDevicePage().openLocalWeb(page.getControl().getDisplay());
    }
}
