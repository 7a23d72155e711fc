/*
 * Lets the user pan and zoom an image behind a fixed square crop frame of cropSize pixels,
 * reporting each crop change to the callback as offsets and zoom. Its package fields (image, zoom,
 * offsets, drag state) are read and changed directly by the mouse, move, paint and resize
 * listeners it registers. setImages must come before setZoom, which reads the image bounds without
 * a null check.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagePanPane {
    static final Logger log = LoggerFactory.getLogger(ImagePanPane.class);
    final int cropSize;
    private final CreateIconFacade callback;
    final Composite content;
    Image image = null;
    Image previewImage = null;

    double zoom = 1.0;
    /**
     * The offsets are the crop frame's top-left corner in scaled image pixels, as the paint
     * listener draws it.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Last mouse position during a drag, updated on each move so every move applies only its own
     * delta.
     */
    int dragX;
    int dragY;
    boolean dragging = false;

    final Cursor grabCursor;
    final Cursor grabbingCursor;
    private final Image grabImage = ImageLoader2.loadImage("grab.png");
    private final Image grabbingImage = ImageLoader2.loadImage("grabbing.png");
    private final Color grayBackground;

    public ImagePanPane(Composite parent, CreateIconFacade callback, int imageScaleSize) {
        cropSize = imageScaleSize;
        this.callback = callback;

        content = new Composite(parent, SWT.DOUBLE_BUFFERED);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        content.setLayoutData(gridData);
        grayBackground = new Color(parent.getDisplay(), 128, 128, 128);
        content.setBackground(grayBackground);
        grabCursor = new Cursor(content.getDisplay(), grabImage.getImageData(), 0, 0);
        grabbingCursor = new Cursor(content.getDisplay(), grabbingImage.getImageData(), 0, 0);
        content.addControlListener(new PanResizeListener(this, callback));

        if (isInitialized()) {
            content.setCursor(grabCursor);
        }
        content.addMouseListener(new PanMouseListener(this));
        content.addMouseMoveListener(new PanMouseMoveListener(this, callback));

        content.addPaintListener(new PanPaintListener(this, cropSize));
        content.addDisposeListener(new PanDisposeListener(this));
    }

    final boolean isInitialized() {
        return image != null;
    }

    public void setImages(Image image, Image previewImage, double zoom) {
        // Frees the previous images first; the pane then owns the new ones until the next
        // setImages, clear or dispose.
        disposeImages();

        this.image = image;
        this.previewImage = previewImage;
        this.zoom = zoom;

        Rectangle bounds = image.getBounds();
        // Centres the crop area on the scaled image, clamped to 0 for smaller images; at zoom 1 a
        // 96 pixel crop on a 300 wide image gives offset 102.
        offsetX = Math.max(0, ((int) Math.round(bounds.width * zoom) - cropSize) / 2);
        offsetY = Math.max(0, ((int) Math.round(bounds.height * zoom) - cropSize) / 2);
        redrawIfLoaded();
        callback.setCrop(offsetX, offsetY, zoom);
    }

    final void redrawIfLoaded() {
        if (image != null) {
            content.redraw();
        }
    }

    public void setZoom(double zoom) {
        double oldZoom = this.zoom;
        this.zoom = zoom;

        int scaledWidth;
        int scaledHeight;

        // Raises zoom until scaled width and height are each at least one pixel. A 400 wide image
        // at zoom 0.001 rounds to 0, so zoom becomes 1/400 = 0.0025 and scales to exactly 1.
        do {
            scaledWidth = (int) Math.round(image.getBounds().width * zoom);
            scaledHeight = (int) Math.round(image.getBounds().height * zoom);
            if (scaledWidth < 1) {
                this.zoom = zoom = 1.0 / image.getBounds().width;
                continue;
            }
            if (scaledHeight < 1) {
                this.zoom = zoom = 1.0 / image.getBounds().height;
                continue;
            }
            break;
        } while (true);
        assert scaledWidth >= 1;
        assert scaledHeight >= 1;
        // keep the centre of the crop area in place while zooming
        offsetX = (int) Math.round(this.zoom / oldZoom * (offsetX + 48) - 48.0);
        offsetY = (int) Math.round(this.zoom / oldZoom * (offsetY + 48) - 48.0);

        // First keeps the frame from passing the right or bottom edge, then floors at 0. When the
        // image is smaller than cropSize, the floor wins and the offset is 0.
        offsetX = offsetX + cropSize > scaledWidth ? scaledWidth - cropSize : offsetX;
        offsetY = offsetY + cropSize > scaledHeight ? scaledHeight - cropSize : offsetY;
        offsetX = offsetX >= 0 ? offsetX : 0;
        offsetY = offsetY >= 0 ? offsetY : 0;
        content.redraw();
        callback.setCrop(offsetX, offsetY, zoom);
    }

    /**
     * Runs from PanDisposeListener when the composite is disposed.
     */
    final void dispose() {
        grabImage.dispose();
        grabbingImage.dispose();
        grabbingCursor.dispose();
        grabCursor.dispose();
        grayBackground.dispose();
        disposeImages();
    }

    /**
     * Nulls each field after disposing it, so isInitialized turns false and painting falls back to
     * the plain background.
     */
    private void disposeImages() {
        if (image != null) {
            image.dispose();
            image = null;
        }
        if (previewImage != null) {
            previewImage.dispose();
            previewImage = null;
        }
    }

    public Composite getContent() {
        return content;
    }

    /**
     * Leaves an empty gray area, since the paint listener then finds no image.
     */
    public void clear() {
        disposeImages();
        content.redraw();
    }
}
