/*
 * Starts a bandwidth guess when the button is pressed. It disables the button, opens a modal
 * progress dialog and schedules a measuring task on the shared executor. The dialog and the task
 * share one list part, so progress and errors show in the dialog. The dialog turns the button back
 * on when it is disposed, and the task writes the measured limits into the bandwidth facade.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.connection.ConnectionPreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class BandwidthGuessListener extends SelectionAdapter
{
    final Button button;
    final BandwidthFacade bandwidth;
    final ConnectionPreferencesPagePane pane;
    
    
    public BandwidthGuessListener(ConnectionPreferencesPagePane pane, Button button, BandwidthFacade bandwidth)
    {
        this.pane = pane;
        this.button = button;
        this.bandwidth = bandwidth;
    }
    
    
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // This stops a second measurement from starting while one is running.
        button.setEnabled(false);
        ListPart listPart = new ListPart(
                Messages.getString("BandwidthPropertiesFacade.GuessBandwidth.Title"), 
                Messages.getString("BandwidthPropertiesFacade.GuessBandwidth.Measuring"), "");
        BandwidthMeasureDialog dlg = new BandwidthMeasureDialog(this, pane.getShell(), listPart);
        dlg.open();
        TaskExecutor.SHARED.scheduleWithTimeout(500, 100, new BandwidthMeasureTask(this, listPart));
    }
    
}
