/*
 * While a loaded image is being dragged, moves the crop offsets opposite to the mouse motion and
 * clamps them to the scaled image. It then redraws and reports the new crop to the callback.
 */
package app.ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class PanMouseMoveListener implements MouseMoveListener {
    final ImagePanPane pane;
    final CreateIconFacade callback;

    PanMouseMoveListener(ImagePanPane pane, CreateIconFacade callback) {
        this.pane = pane;
        this.callback = callback;
    }

    @Override
    public void mouseMove(MouseEvent e) {
        if (this.pane.dragging && this.pane.isInitialized()) {
            int scaledWidth = (int) Math.round(this.pane.image.getBounds().width * this.pane.zoom);
            int scaledHeight = (int) Math.round(this.pane.image.getBounds().height * this.pane.zoom);

            // Moving the mouse 10 pixels right gives diffX -10, so the offset drops and the image
            // appears to follow the mouse.
            int diffX = this.pane.dragX - e.x;
            int diffY = this.pane.dragY - e.y;
            this.pane.dragX = e.x;
            this.pane.dragY = e.y;
            this.pane.offsetX += diffX;
            this.pane.offsetY += diffY;

            // The allowed range runs from 0 to scaledWidth minus cropSize, and flips when the
            // image is narrower than the frame. For example, scaled 60 with crop 96 allows -36 to
            // 0, so the small image can move inside the frame.
            int minX = Math.min(0, scaledWidth - this.pane.cropSize);
            int maxX = Math.max(0, scaledWidth - this.pane.cropSize);
            int minY = Math.min(0, scaledHeight - this.pane.cropSize);
            int maxY = Math.max(0, scaledHeight - this.pane.cropSize);

            if (this.pane.offsetX > maxX) {
                this.pane.offsetX = maxX;
            }
            if (this.pane.offsetY > maxY) {
                this.pane.offsetY = maxY;
            }

            if (this.pane.offsetX < minX) {
                this.pane.offsetX = minX;
            }

            if (this.pane.offsetY < minY) {
                this.pane.offsetY = minY;
            }

            this.pane.content.redraw();
            this.callback.setCrop(this.pane.offsetX, this.pane.offsetY, this.pane.zoom);
        }
    }
}
