/*
 * Progress dialog for the bandwidth measurement. It is made application-modal by adding that flag
 * to the inherited style. On disposal it runs the base handling and then re-enables the guess
 * button that was disabled when the measurement started.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Shell;

class BandwidthMeasureDialog extends ProgressDialog2
{
    final BandwidthGuessListener listener;
    
    
    BandwidthMeasureDialog(BandwidthGuessListener listener, Shell pShell, ListPart listPart)
    {
        super(pShell, listPart);
        this.listener = listener;
    }
    
    
    @Override
    public void widgetDisposed(DisposeEvent evt)
    {
        super.widgetDisposed(evt);
        listener.button.setEnabled(true);
    }
    
    
    @Override
    protected int getStyle()
    {
        return super.getStyle() | SWT.APPLICATION_MODAL;
    }
    
}
