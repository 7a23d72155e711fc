/*
 * On widget disposal, disposes every ImageRef in the shared list and then empties it, so a later
 * dispose event has nothing left to release.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeAllListener implements DisposeListener {
    final List items;
    final ManageFolderAccessDialog panel;

    DisposeAllListener(ManageFolderAccessDialog panel, List items) {
        this.panel = panel;
        this.items = items;
    }

    @Override
    public void widgetDisposed(DisposeEvent ev) {
        // Each element must be an ImageRef; any other type throws ClassCastException.
        for (Object image : items) {
            ((ImageRef) image).dispose();
        }
        items.clear();
    }
}
