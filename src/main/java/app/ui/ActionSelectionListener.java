/*
 * Forwards a widget selection to the owning pane's folder browse dialog; a default selection, such
 * as pressing Enter, does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionSelectionListener implements SelectionListener {
    final SynchronizeFolderPane owner;

    ActionSelectionListener(SynchronizeFolderPane pane) {
        owner = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        owner.browseFolder();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }
}
