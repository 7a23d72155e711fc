package app.ui;

import java.io.Closeable;

import javax.imageio.ImageWriter;

/**
 * Interface must be implemented by any image source that is able to report the image writer available for it.
 */
interface ImageWriterSupport extends Closeable {

    /** Returns true if a writer is available for the image's own format */
    public boolean canWrite();

    /** Return true if the data of the image is in the given format */
    public boolean isFormat(String type);

    /**
     * Returns a writer for the image source's format, or a JPEG writer as fallback.
     */
    public ImageWriter getWriter();
}
