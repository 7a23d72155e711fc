/*
 * Shows a small tool window with a row's error text while the mouse hovers over a failing row of
 * the pane's tree, and closes it on any key press, mouse move or tree disposal. At most one tip
 * exists at a time; the tip and its label are kept in fields so a later event can dispose them.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

class TreeTooltipListener implements Listener {
    Shell tip;
    Label tipLabel;
    final SyncOverviewPane2 pane;

    TreeTooltipListener(SyncOverviewPane2 pane) {
        this.pane = pane;
        this.tip = null;
        this.tipLabel = null;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
            // These three cases leave the switch and fall through to the code that disposes the
            // current tip.
            case SWT.KeyDown:
                break;
            case SWT.MouseMove:
                break;
            case SWT.Dispose:
                break;
            case SWT.MouseHover:{
                Point location;
                TreeItem hoveredItem = pane.tree.getItem(new Point(event.x, event.y));
                // Hovering over empty space, or over a row with no error, returns without touching
                // an existing tip.
                if (hoveredItem != null) {
                    String errorStatus = SyncOverviewPane2.getErrorStatus((SyncTreeItem)hoveredItem.getData());
                    if (errorStatus != null) {
                        // An earlier tip still open is disposed before a new one is made.
                        if (this.tip != null && !this.tip.isDisposed()) {
                            this.tip.dispose();
                        }
                        this.tip = new Shell(this.pane.tree.getShell(), SWT.ON_TOP | SWT.TOOL);
                        this.tip.setLayout(new FillLayout());
                        this.tipLabel = new Label(this.tip, SWT.NONE);
                        this.tipLabel.setForeground(FacadeApplication.getRootApp().getTheme().getTextColor());
                        this.tipLabel.setBackground(FacadeApplication.getRootApp().getTheme().getShadowColor());
                        this.tipLabel.setText(errorStatus);
                        Point point = this.tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                        // Placed 15 pixels right of and below the cursor, converted to display
                        // coordinates because the tip is its own shell.
                        location = this.pane.tree.toDisplay(event.x + 15, event.y + 15);
                        this.tip.setBounds(location.x, location.y, point.x, point.y);
                        this.tip.setVisible(true);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                return;
        }
        // Clearing the fields lets the next hover start fresh.
        if (this.tip != null) {
            this.tip.dispose();
            this.tip = null;
            this.tipLabel = null;
        }
    }
}
