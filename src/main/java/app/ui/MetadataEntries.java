/*
 * Collects thumbnail images in insertion order. getAll returns the internal list itself, so
 * changes a caller makes show through.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the thumbnail images read from an image.
 */
class MetadataEntries {

    private final List<BufferedImage> images;

    public MetadataEntries(int arraySize) {
        images = new ArrayList<BufferedImage>(arraySize);
    }

    public void add(BufferedImage image) {
        images.add(image);
    }

    public List<BufferedImage> getAll() {
        return images;
    }
}
