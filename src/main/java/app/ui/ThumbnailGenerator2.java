package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generate thumbnails for a given data source.
 * <p>
 * This will compress the full-size and the preview images.
 */
public class ThumbnailGenerator2 {

  /**
   * Image width.
   */
  private int width;
  /**
   * Image height.
   */
  private int height;

  /**
   * Thumbnails.
   */
  private byte[][] thumbnails;

  /**
   * Reduced full image.
   */
  private BinaryData fullImage;

  /**
   * Scaled image.
   */
  private BinaryData preview;

  /**
   * Tag.
   */
  private byte[] formatTag;

  /**
   * Log for internal errors.
   */
  private static final Logger log = LoggerFactory.getLogger(ThumbnailGenerator2.class);

  /**
   * Data source.
   */
  private final FileEntry3 source;

  /**
   * Create a generator for the given source. Fails if the type of the given name can not be thumbnailed.
   */
  public ThumbnailGenerator2(FileEntry3 source, String name) throws WrappedException2 {
    // The type is derived from the name only, not from the content.
    if (!AddFileTransaction2.isValidFlag(FileTypes.typeForName(name))) {
      throw new WrappedException2(new ErrorMessage(name + " is not thumbnailable"));
    }
    this.source = source;
  }

  /**
   * Prepare the full size image and create the thumbnails.
   *
   * @param ignored The maximum edge of the reduced full size image, or 0 to keep it.
   * @param maxSize The size limit of the preview image.
   */
  public void generate(int ignored, int maxSize) throws WrappedException2 {
    generateThumbnails(ignored, maxSize, false);
  }

  /**
   * @param ignored    The maximum edge of the reduced full size image, or 0 to keep it.
   * @param maxSize    The size limit of the preview image.
   * @param includeOld Selects the decoding variant of the reduced full size image.
   */
  public void generateThumbnails(int ignored, int maxSize, boolean includeOld) throws WrappedException2 {
    // Reduction bound is 0 (keep size) or at least 192, the largest icon edge rendered below.
    assert ignored == 0 || ignored >= 192;

    ImageReader2 read = DomainApplication.thumbnailOf(source);
    // The reader is released in finally, including when a size check throws.
    try {
      long dataSize = source.getSize();
      Dimensions dimensions = read.getDimensions();

      // Reduce the full size image if it is too large.
      if (ignored != 0 && Math.max(dimensions.getWidth(), dimensions.getHeight()) > ignored) {
        BinaryData reduced = read.decode(ignored, ignored, ImageQuality.DEFAULT, true, !includeOld);
        if (reduced != null) {
          // Later checks use the reduced size and dimensions instead of the source's.
          dataSize = reduced.size();
          Dimensions data = reduced.getDataSource();
          if (data == null) {
            log.warn("Skipping thumbnail - unknown format");
            throw new WrappedException2();
          }
          this.width = data.getWidth();
          this.height = data.getHeight();
          this.fullImage = reduced;
          dimensions = data;
        }
      }
      // Create a separate preview for oriented, large or SVG images.
      if (read.getOrientation() != Orientation.DEFAULT || dataSize > maxSize
          || Math.max(dimensions.getWidth(), dimensions.getHeight()) > 1024
          || source.getName().endsWith(".svg")) {
        compressPreview(maxSize, read, dimensions);
      }
      BinaryData iconLarge = null;
      // The 192 icon is rendered only when either edge exceeds the regular 96 icon.
      if (dimensions.getWidth() > 96
          || dimensions.getHeight() > 96) {
        // Render a 192x192 icon for images larger than the regular icon.
        iconLarge = read.decode(192, 192, ImageQuality.DEFAULT, false, false);
      }

      BinaryData iconSmall;
      if (iconLarge != null) {
        iconSmall = read.decode(96, 96, ImageQuality.THUMB, false, false);
      } else {
        iconSmall = read.decode(96, 96, ImageQuality.THUMB, false, false);
      }
      assert iconSmall != null;
      BinaryData iconTiny = read.decode(16, 16, ImageQuality.THUMB, false, false);
      assert iconTiny != null;

      // Limit is 100000 bytes per icon. An oversized large icon is only dropped; an oversized
      // small or tiny icon fails the whole generation.
      if (iconLarge != null && iconLarge.size() > 100000) {
        iconLarge = null;
        log.warn("Skipping large thumbnail - too large");
      }
      if (iconSmall.size() > 100000 || iconTiny.size() > 100000) {
        log.error("Thumbnails too large - skipping");
        throw new WrappedException2();
      }

      // Tags pair with thumbnails in order, largest first: '6' for 192, '5' for 96, '3' for 16.
      if (iconLarge == null) {
        this.thumbnails = new byte[][] { iconSmall.toByteArray(), iconTiny.toByteArray() };
        this.formatTag = new byte[] { '5', '3' };
      } else {
        this.thumbnails = new byte[][] { iconLarge.toByteArray(), iconSmall.toByteArray(), iconTiny.toByteArray() };
        this.formatTag = new byte[] { '6', '5', '3' };
      }
    } finally {
      StreamUtils.closeQuietly(read);
    }
  }

  private final void compressPreview(int maxSize, ImageReader2 read, Dimensions dimensions) throws WrappedException2 {
    // Strech or shrink as necessary.
    this.preview = read.decode(Math.max(8, Math.min(1024, dimensions
            .getWidth())), Math.max(8, Math.min(1024, dimensions.getHeight())), ImageQuality.THUMB, false, false);
    if (preview.size() > maxSize) {
      log.info("Preview image of " + source.getName() + " too large (" + Formatter
              .formatSize(preview.size()) + ") - increasing compression");
      // First fallback: reduced quality at the 1024 bound.
      preview = read.decode(1024, 1024, ImageQuality.REDUCED, false, false);
      if (preview.size() > maxSize) {
        log.info("Preview image of " + source.getName() + " still too large (" + Formatter
                .formatSize(preview.size()) + ") - reduzing size");
        // Second fallback: 800 bound, then quality steps of 10 until it fits or quality is no
        // longer positive.
        preview = read.decode(800, 800, ImageQuality.REDUCED, false, false);
        double q = ImageQuality.REDUCED.getQuality();
        while (preview.size() > maxSize && q > 0.0) {
          q -= 10;
          preview = read.decode(800, 800, q, false, false);
        }
        // Logged after the loop whatever its outcome; the last decoded preview is kept either way.
        log.info("Preview image of " + source.getName() + " still too large (" + Formatter
                .formatSize(preview.size()) + ") for quality " + q + ". Can not do anything else");
      }
    }
  }

  /**
   * @return The reduced full size version of the image or null.
   */
  public byte[] getFullImageBytes() {
    return fullImage == null ? null : fullImage.toByteArray();
  }

  /**
   * @return The height of the reduced full size image
   */
  public int getHeight() {
    return height;
  }

  /**
   * @return The width of the reduced full size image
   */
  public int getWidth() {
    return width;
  }

  /**
   * @return The rendered thumbnail bytes, or null if none were generated.
   */
  public byte[][] getThumbnails() {
    return thumbnails;
  }

  /**
   * @return The preview image bytes, or null if no preview was needed.
   */
  public byte[] getPreviewBytes() {
    return preview == null ? null : preview.toByteArray();
  }

  /**
   * @return A tag describing which thumbnails were generated.
   */
  public byte[] getFormatTag() {
    return this.formatTag;
  }

  @Override
  public String toString() {
    return ThumbnailGenerator2.class.getSimpleName() + "(" + source + ")";
  }

}
