package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the owner's tray menu on every SWT event it receives; the event itself is ignored.
 */
class TrayMenuListener implements Listener
{
    final SystrayManager owner;


    TrayMenuListener( SystrayManager owner )
    {

        this.owner = owner;
    }


    @Override
    public void handleEvent( Event event )
    {
        this.owner.buildMenu();
    }

}
