/*
 * On a resize with an image loaded, redraws so the frame is centred again and reports the
 * unchanged offsets and zoom to the callback; moves are ignored.
 */
package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class PanResizeListener implements ControlListener {
    final ImagePanPane pane;
    final CreateIconFacade callback;

    PanResizeListener(ImagePanPane pane, CreateIconFacade callback) {
        this.pane = pane;
        this.callback = callback;
    }

    @Override
    public void controlResized(ControlEvent e) {
        if (this.pane.isInitialized()) {
            this.pane.redrawIfLoaded();
            this.callback.setCrop(this.pane.offsetX, this.pane.offsetY, this.pane.zoom);
        }
    }

    @Override
    public void controlMoved(ControlEvent e) {
    }
}
