/*
 * Without an image, fills the area with the background. With one, it draws the scaled image
 * shifted by the offsets so that the crop area sits at the composite's centre, draws a one pixel
 * frame around that area, then draws the matching part of the preview image inside the frame.
 */
package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class PanPaintListener implements PaintListener {
    final ImagePanPane pane;
    final int cropSize;

    PanPaintListener(ImagePanPane pane, int cropSize) {
        this.pane = pane;
        this.cropSize = cropSize;
    }

    @Override
    public void paintControl(PaintEvent e) {
        if (this.pane.isInitialized()) {
            Rectangle originalBounds = this.pane.image.getBounds();
            Point parentSize = this.pane.content.getSize();
            // With a 300 wide composite, crop 96 and offsetX 102, the frame starts at x 102 and
            // the image at 0.
            Point imageOffsetTopLeft = new Point(
                    (parentSize.x - this.cropSize) / 2 - this.pane.offsetX,
                    (parentSize.y - this.cropSize) / 2 - this.pane.offsetY);
            double scaledWidth = Math.round(this.pane.image.getBounds().width * this.pane.zoom);
            double scaledHeight = Math.round(this.pane.image.getBounds().height * this.pane.zoom);

            e.gc.drawImage(this.pane.image, 0, 0, originalBounds.width, originalBounds.height, imageOffsetTopLeft.x,
                    imageOffsetTopLeft.y, (int) scaledWidth, (int) scaledHeight);
            // The rectangle lies one pixel outside the crop area on each side, so the frame line
            // does not cover the preview.
            e.gc.drawRectangle((parentSize.x - this.cropSize) / 2 - 1, (parentSize.y - this.cropSize) / 2 - 1,
                    this.cropSize + 1, this.cropSize + 1);

            // draw the matching part of the preview image inside the crop frame
            int previewWidth = Math.min(this.cropSize, (int) (originalBounds.width * this.pane.zoom));
            int previewHeight = Math.min(this.cropSize, (int) (originalBounds.height * this.pane.zoom));

            // The source rectangle is in original image pixels: offsets and preview size divided
            // by zoom, limited to the original bounds. At zoom 2, offsetX 100 and previewWidth 96
            // give source x 50 and width 48.
            int srcOffsetX = Math.max(0, (int) (this.pane.offsetX / this.pane.zoom));
            int srcOffsetY = Math.max(0, (int) (this.pane.offsetY / this.pane.zoom));
            int srcScaledWidth = Math.min(originalBounds.width - srcOffsetX, (int) (previewWidth / this.pane.zoom));
            int srcScaledHeight = Math.min(originalBounds.height - srcOffsetY, (int) (previewHeight / this.pane.zoom));

            // A negative offset, possible when the image is smaller than the frame, shifts the
            // preview's destination right or down instead of its source.
            int offsetPreviewX = Math.min(0, this.pane.offsetX);
            int offsetPreviewY = Math.min(0, this.pane.offsetY);
            int destOffsetX = -offsetPreviewX + (parentSize.x - this.cropSize) / 2;
            int destOffsetY = -offsetPreviewY + (parentSize.y - this.cropSize) / 2;

            try {
                e.gc.drawImage(this.pane.previewImage, srcOffsetX, srcOffsetY, srcScaledWidth, srcScaledHeight,
                        destOffsetX, destOffsetY, previewWidth, previewHeight);

            } catch (IllegalArgumentException ex) {
                // Logs all eight drawing arguments before rethrowing, so an out-of-range rectangle
                // can be traced.
                ImagePanPane.log.error(srcOffsetX + ", " + srcOffsetY + ", " + srcScaledWidth + ", " + srcScaledHeight + ", "
                                + destOffsetX + ", " + destOffsetY + ", " + previewWidth + ", " + previewHeight,
                        ex);
                throw ex;
            }
        } else {
            e.gc.fillRectangle(this.pane.content.getBounds());
        }
    }
}
