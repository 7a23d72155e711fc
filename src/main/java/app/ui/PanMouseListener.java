/*
 * Starts a drag on mouse down and ends it on mouse up, switching between the grabbing and grab
 * cursors, but only once the pane has an image.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class PanMouseListener implements MouseListener {
    final ImagePanPane pane;

    PanMouseListener(ImagePanPane pane) {
        this.pane = pane;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (this.pane.isInitialized()) {
            // The press point is the starting reference for PanMouseMoveListener's deltas.
            this.pane.dragX = e.x;
            this.pane.dragY = e.y;
            this.pane.dragging = true;
            this.pane.content.setCursor(this.pane.grabbingCursor);
        }
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (this.pane.isInitialized()) {
            this.pane.dragging = false;
            this.pane.content.setCursor(this.pane.grabCursor);
        }
    }
}
