/*
 * Image source for a BufferedImage that keeps no reference to the image: the constructor only
 * rejects null, canWrite and isFormat always return false, getWriter always returns the first
 * registered JPEG writer, and close does nothing.
 */
package app.ui;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

class ImageBufferSource implements ImageWriterSupport {

    public ImageBufferSource(BufferedImage image) {
        if (image == null) {
            throw new NullPointerException("Can not create ImageData with a null BufferedImage");
        }
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public boolean isFormat(String format) {
        return false;
    }

    @Override
    public ImageWriter getWriter() {
        String formatName = "jpeg";
        return ImageIO.getImageWritersByFormatName(formatName).next();
    }

    @Override
    public void close() {

    }

}
