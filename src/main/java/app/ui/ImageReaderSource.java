/*
 * Wraps an opened ImageIO reader to give the size, pixels, metadata and embedded thumbnails of an
 * image, plus a writer for the reader's format with a JPEG writer as fallback. The format name is
 * read once at construction, and isFormat compares it case-insensitively. close disposes the
 * wrapped reader, so no other method should be called after it.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;

/**
 * An image source wrapping an opened image reader.
 */
class ImageReaderSource implements ImageWriterSupport {

    private final ImageReader reader;

    private final String formatName;

    /**
     * Null until canWrite probes. getWriter also sets it to true when it finds a matching writer.
     */
    private Boolean writerAvailable;

    /**
     * @param reader the image reader that has already been instanciated for an image source file
     */
    public ImageReaderSource(ImageReader reader) throws IOException {
        this.reader = reader;
        this.formatName = reader.getFormatName();
    }

    public ImageSize getDimensions() throws IOException {
        // getMinIndex is the lowest index the reader still allows, so the size is that of the
        // first readable image.
        int index = reader.getMinIndex();
        // first image
        return new ImageSize(reader.getWidth(index), reader.getHeight(index));
    }

    @Override
    public ImageWriter getWriter() {
        // The caller owns the returned writer and should dispose it; canWrite disposes its own
        // probe because only existence matters there.
        ImageWriter writer = ImageIO.getImageWriter(reader);
        if (writer != null) {
            writerAvailable = true;
            return writer;
        }
        // fallback returning the JPEG writer
        String formatName = "jpeg";
        // next throws NoSuchElementException if no JPEG writer is registered.
        return ImageIO.getImageWritersByFormatName(formatName).next();
    }

    @Override
    public boolean canWrite() {
        if (writerAvailable == null) {
            ImageWriter w = ImageIO.getImageWriter(reader);
            writerAvailable = w != null;
            if (w != null) {
                w.dispose();
            }

        }
        return writerAvailable;
    }

    public BufferedImage readImage() throws IOException {
        return reader.read(0);
    }

    public IIOMetadata getMetadata() throws IOException {
        try {
            // An IIOException, such as for unreadable metadata, gives null; any other IOException
            // reaches the caller.
            return reader.getImageMetadata(0);
        } catch (IIOException e) {
            return null;
        }
    }

    public MetadataEntries readThumbnails() throws IOException {
        try {
            MetadataEntries thumbnails = null;
            int thumbnailCount = reader.getNumThumbnails(0);
            // An image with no thumbnails gives null rather than an empty holder.
            if (thumbnailCount > 0) {
                thumbnails = new MetadataEntries(thumbnailCount);
                for (int i = 0; i < thumbnailCount; i++) {
                    thumbnails.add(reader.readThumbnail(0, i));
                }
            }
            return thumbnails;
        } catch (IIOException e) {
            return null;
        }
    }

    public IIOMetadata getStreamMetadata() throws IOException {
        try {
            return reader.getStreamMetadata();
        } catch (IIOException e) {
            return null;
        }
    }

    @Override
    public boolean isFormat(String format) {
        return format.equalsIgnoreCase(formatName);
    }

    @Override
    public void close() {
        reader.dispose();
    }

}
