package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the format, size, colour depth and image count from the header of an image stream.
 */
public class ImageFormatReader {
    private static final String[] FORMAT_NAMES = {"JPEG", "GIF", "PNG", "BMP", "TIFF", "WBMP"};

    private InputStream in;
    private String formatName;
    private String mimeType;
    private int width;
    private int height;
    private int bitsPerPixel;
    private int numberOfImages;
    private int format = -1;

    public void setInput(InputStream in) {
        this.in = in;
    }

    /**
     * Reads the header; returns false when the stream is no image of a readable format.
     */
    public boolean check() throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(in);
        if (iis == null) {
            return false;
        }
        try {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if (!readers.hasNext()) {
                return false;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(iis);
                formatName = reader.getFormatName().toUpperCase();
                String[] mimeTypes = reader.getOriginatingProvider().getMIMETypes();
                mimeType = mimeTypes != null && mimeTypes.length > 0 ? mimeTypes[0] : null;
                width = reader.getWidth(0);
                height = reader.getHeight(0);
                ImageTypeSpecifier type = reader.getRawImageType(0);
                bitsPerPixel = type == null ? 0 : type.getColorModel().getPixelSize();
                numberOfImages = reader.getNumImages(true);
                format = -1;
                for (int i = 0; i < FORMAT_NAMES.length; i++) {
                    if (FORMAT_NAMES[i].equals(formatName)) {
                        format = i;
                    }
                }
                return true;
            } finally {
                reader.dispose();
            }
        } finally {
            iis.close();
        }
    }

    public String getFormatName() {
        return formatName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public int getNumberOfImages() {
        return numberOfImages;
    }

    public int getFormat() {
        return format;
    }
}
