package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Opens ImageIO readers on streams.
 */
public final class ImageStreams {

    private ImageStreams() {
    }

    /**
     * Returns a reader for the first format that recognises the stream, with the stream set as its
     * input.
     *
     * @throws UnsupportedImageFormatException
     *             if no reader recognises the data or the stream can not be read
     */
    public static ImageReader openReader(InputStream in) throws UnsupportedImageFormatException {
        final ImageInputStream stream;
        try {
            stream = ImageIO.createImageInputStream(in);
        } catch (IOException e) {
            throw new UnsupportedImageFormatException(e);
        }
        if (stream == null) {
            throw new UnsupportedImageFormatException();
        }
        final Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
        if (!readers.hasNext()) {
            StreamUtils.closeQuietly(stream);
            throw new UnsupportedImageFormatException();
        }
        final ImageReader reader = readers.next();
        reader.setInput(stream);
        return reader;
    }
}
