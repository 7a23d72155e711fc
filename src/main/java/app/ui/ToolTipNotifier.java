/*
 * Shows a notice as an information balloon tooltip, either on the first tray item when the target
 * is a Tray or placed under a Control target. When no shell is given, display creates a parentless
 * shell to host the tooltip and registers a dispose listener that removes that shell together with
 * the tooltip. Clicking the balloon, as a plain or a default selection, calls the notice's
 * activate. A notice with a null message shows nothing.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.Widget;

public class ToolTipNotifier extends SelectionAdapter {
    
    private final Widget target;
    private final NoticeInfo notice;
    private ToolTip toolTip;
    
    public ToolTipNotifier(final Widget target, final NoticeInfo notice) {
        this.target = target;
        this.notice = notice;
    }

    public void show() {
    	this.display(null);
    }
    
    public void display(final Shell shell) {
        final String message = this.notice.getMessage();
        if (message != null) {
        	
        	
        	// A shell created here is never opened; ToolTipDisposeListener disposes it when the
        	// tooltip goes.
        	final  Shell tempShell = shell == null ? new Shell() : shell;
        	this.toolTip = new ToolTip(tempShell, SWT.BALLOON | SWT.ICON_INFORMATION);
        	this.toolTip.addDisposeListener(new ToolTipDisposeListener(this, shell, tempShell));
            this.toolTip.setText(this.notice.getTitle());
            this.toolTip.setMessage(message);
            
            if(this.target instanceof Tray) {
                Tray tray = (Tray) this.target;
                // An empty tray has no item to carry the tooltip, so it is disposed at once, which
                // also disposes a shell created here through the dispose listener.
                if(tray.getItemCount() == 0) {
                    this.toolTip.dispose();
                    return;
                }
                tray.getItem(0).setToolTip(this.getToolTip());
                
            } else {
                
                this.toolTip.setLocation(this.computeLocation());
            }
            
            this.toolTip.addSelectionListener(this);
            this.toolTip.setAutoHide(this.notice.isAutoHide());
            // The selection listener is added before the balloon becomes visible, so a click on it
            // reaches the notice from the start.
            this.toolTip.setVisible(true);
            
        }
    }

    private ToolTip getToolTip() {
       return this.toolTip;
    }
    
    private Point computeLocation() {
        if(this.target instanceof Control) {
            final Control control = (Control) this.target;
            final Rectangle bounds = control.getBounds();
            // Places the balloon 10 pixels right of the control's left edge at its bottom edge,
            // converted from parent to display coordinates; bounds (20, 30, 100, 25), for example,
            // give parent point (30, 55).
            return control.getParent().toDisplay(bounds.x + 10, bounds.y + bounds.height);
        }
        // A target that is not a Control gets a fixed display point.
        return new Point(200, 200);
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.notice.activate();
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent selectionEvent) {
        this.notice.activate();
    }
}
