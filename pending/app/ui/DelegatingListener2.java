package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Forwards every SWT event it receives to the owner's tray handler; the event itself is ignored.
 */
class DelegatingListener2 implements Listener
{
    final SystemTrayManager owner;


    DelegatingListener2( SystemTrayManager owner )
    {

        this.owner = owner;
    }


    @Override
    public void handleEvent( Event event )
    {
        this.owner.onTrayEvent();
    }

}
