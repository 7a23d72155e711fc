package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the owner's tray menu on every SWT event it receives; the event itself is ignored.
 */
class DelegatingListener2 implements Listener
{
    final SystrayManager owner;


    DelegatingListener2( SystrayManager owner )
    {

        this.owner = owner;
    }


    @Override
    public void handleEvent( Event event )
    {
        this.owner.buildMenu();
    }

}
