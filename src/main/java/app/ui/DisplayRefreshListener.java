/*
 * Opens the dashboard through the dialog's model, on the display of its control; if interrupted,
 * the thread's interrupt flag is set again.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DisplayRefreshListener implements Listener
{
    final DeviceHelpDialog controlPage;

    DisplayRefreshListener(DeviceHelpDialog controlPage)
    {
        this.controlPage = controlPage;
    }

    @Override
    public void handleEvent(Event event)
    {
        try
        {
            controlPage.getModel().openDashboard(controlPage.getControl().getDisplay());
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
