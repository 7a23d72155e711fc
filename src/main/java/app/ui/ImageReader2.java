/*
 * Decodes an image to a requested size, scaled by a ratio or a quality setting, with optional
 * auto-rotation and sharpening; closing releases the reader.
 */
package app.ui;

import java.io.Closeable;

public interface ImageReader2 extends Closeable {
    BinaryData decode(int width, int height, double ratio, boolean autoRotate, boolean sharpen) throws WrappedException2;
    BinaryData decode(int width, int height, ImageQuality quality, boolean autoRotate, boolean sharpen) throws WrappedException2;
    boolean isValid();
    Dimensions getDimensions() throws WrappedException2;
    Orientation getOrientation() throws WrappedException2;
}
