/*
 * Frees the pan pane's images, cursors and color when its composite is disposed, by calling
 * ImagePanPane.dispose.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PanDisposeListener implements DisposeListener {
    final ImagePanPane pane;

    PanDisposeListener(ImagePanPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        pane.dispose();
    }
}
