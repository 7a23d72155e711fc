package app.ui;

import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This listener listens for resize events on an expandable pane and triggers a
 * recalculation of the window bounds. It also removes itself afterwards, since
 * the call is only needed once.
 * 
 */
class ExpandPaneListener implements Listener {

    /**
     * The pane we listen to.
     */
    final ExpandablePane pane;

    final CreateSyncDialog panel;

    ExpandPaneListener(CreateSyncDialog panel, ExpandablePane pane) {
        this.panel = panel;
        this.pane = pane;
    }

    @Override
    public void handleEvent(Event event) {
        // Resizes while collapsed are ignored. On the first expanded resize, the shell is fitted
        // to its content and the listener removes itself, so later resizes leave the window size
        // alone.
        if (pane.getExpanded()) {
            WidgetFactory.fitToContent(panel.getShell());
            pane.removeListener(SWT.Resize, this);
            // A backup without a stored start time has its picker use minute steps; a sync has none.
            if ( !panel.getModel().isSyncMode() && panel.getModel().getSyncTime() == null) {
                panel.startTimePicker.setInterval(Interval.MINUTE);
            }
        }
    }

}
