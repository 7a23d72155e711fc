package app.ui;

import java.io.ByteArrayInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageReader;

/**
 * <p>
 * An output buffer for image data. The image dimensions are either given up front or read from the buffered data
 * once the stream is closed.
 * </p>
 */
public class ImageOutputBuffer extends FilterOutputStream implements BinaryData {

    /**
     * Null when the dimensions must be read from the buffered data.
     */
    private final ImageSize dimensions;

    private boolean closed;

    /** Cached copy of the buffered data */
    private byte[] array;

    /**
     * Creates an image buffer with known dimensions.
     */
    public ImageOutputBuffer(int size, int width, int height) {
        super(new ChunkedByteArrayStream(size));
        this.dimensions = new ImageSize(width, height);
    }

    /**
     * Creates an image buffer that reads the dimensions from the data once the stream is closed.
     */
    public ImageOutputBuffer() {
        super(new ChunkedByteArrayStream());
        this.dimensions = null;
    }

    /**
     * Returns the length of the buffered data.
     */
    @Override
    public int size() {
        // Materialises and caches the byte array.
        return toByteArray().length;
    }

    @Override
    public byte[] toByteArray() {
        // Cached on the first call, so bytes written afterwards are not reflected.
        if (array == null) {
            array = getBuffer().toByteArray();
        }
        return array;
    }

    @Override
    public Dimensions getDataSource() {
        // Reading dimensions from the data requires the stream to be closed; otherwise this throws
        // IllegalStateException.
        return dimensions != null ? dimensions : readDimensions();
    }

    /**
     * Returns null for an unsupported format or a failed read. The reader and stream are closed in
     * both cases.
     */
    private final Dimensions readDimensions() {
        if (!closed) {
            throw new IllegalStateException("Can not read dimensions when image is not available yet");
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(toByteArray());

        try {
            ImageReader reader = createReader(stream);
            if (reader == null) {
                return null;
            }
            try {
                ImageReaderSource source = new ImageReaderSource(reader);
                try {
                    return source.getDimensions();
                } finally {
                    StreamUtils.closeQuietly(source);
                }
            } catch (IOException e) {
                return null;
            }
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    private static final ImageReader createReader(InputStream in) {
        try {
            return ImageStreams.openReader(in);
        } catch (UnsupportedImageFormatException e) {
            return null;
        }
    }

    private final ChunkedByteArrayStream getBuffer() {
        // out is always the ChunkedByteArrayStream set by the constructors.
        return (ChunkedByteArrayStream) out;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Set only after super.close completes. If closing throws, the buffer stays unreadable.
        this.closed = true;
    }

}
