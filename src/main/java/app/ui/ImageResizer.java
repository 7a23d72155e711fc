package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.CMMException;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImagingOpException;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to calculate image thumbnails. This class will
 * attempt to preserve the metadata within the image, such as EXIF tags.
 * 
 * A thumbnailer can be built using {@link #fromSource(FileEntry3)}, or, if you
 * already have an image, using {@link #fromImage(BufferedImage)}. Both methods
 * can throw exceptions.
 * 
 * Call {@link #decode(int, int, double, boolean, boolean)} to get the image as data.
 * 
 */
public class ImageResizer extends ImageConverter {

    /**
     * Creates a new thumbnailer based on the given ImageIO reader, that reads
     * the image from the reader, and the exif data from the reader and the
     * given orientation
     * 
     * @param stream
     *                the stream, must not be null
     * @param orientation
     *                the orientation of the image
     * @throws WrappedException2
     *             if the image could not be read
     */
    protected ImageResizer(InputStream stream, Orientation orientation) throws WrappedException2 {
        // The orientation comes from the caller because it is read from the source separately from
        // the ImageIO reader.
        this.orientation = orientation;
        final ImageReader reader = ImageStreams.openReader(stream);
        try {
            final ImageReaderSource imageSource = new ImageReaderSource(reader);
            this.imageSource = imageSource;
            image = imageSource.readImage();
            // A null image is logged with the reader before failing, because the reader names the
            // codec that could not decode it.
            if(image == null) {
                log.error("imagereader " + reader + " returned null");
                throw new WrappedException2();
            } else {
                imageMetadata = imageSource.getMetadata();
                thumbnailMetadata = imageSource.readThumbnails();
                streamMetadata = imageSource.getStreamMetadata();
            }
        } catch (IOException e) {
            throw new WrappedException2(e);
        } catch (IllegalArgumentException e) {
            throw new WrappedException2(e);
        } catch (IndexOutOfBoundsException e) {
            throw new WrappedException2(e);
        } catch (NegativeArraySizeException e) {
            throw new WrappedException2(e);
        } catch (CMMException e) {
            throw new WrappedException2(e);
        } finally {
            // The reader is disposed in every path and the stream reference dropped; close itself
            // does nothing here.
            close();
            reader.dispose();
            stream = null;
        }
        assert image != null : "Thumbnailer must have image";
    }

    /**
     * Creates a thumbnailer from the given image. It will internally not
     * contain any metadata information about the image.
     * 
     * @param image
     */
    protected ImageResizer(BufferedImage image) {
        // Images built from a buffer carry no metadata, so writing with metadata later fails the
        // imageMetadata check in resize.
        assert image != null : "Thumbnailer must have image";
        this.imageSource = new ImageBufferSource(image);
        this.image = image;
        this.orientation = Orientation.DEFAULT;
    }

    /**
     * @return the orientation of the image
     */
    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * NOTE: the size might not be accurate.
     * 
     * @return the size of the internal image. NOTE: use this size only for an
     *         estimate.
     */
    @Override
    public Dimensions getDimensions() {
        return new ImageSize(image.getWidth(), image.getHeight());
    }

    public int getImageHeight() {
        return image.getHeight();
    }

    /**
     * @return whether this thumbnailers image data can be written
     */
    @Override
    public boolean isValid() {
        return imageSource != null ? imageSource.canWrite() : false;
    }

    /**
     * Resized the image for this ImageResizer to the given size, also
     * optionally adding the imagemetadata and thumbnail metadata that has been
     * cleared.
     * 
     * @param maxWidth
     *                the max width size
     * @param maxHeight
     *                the max height size
     * @param quality
     *                the quality of the jpeg
     * @param keepAlpha
     *                whether to keep alpha in the image or not
     * @param writeMetadata
     *                whether to add metadata or not to the new jpeg
     * @return the new image as jpeg data
     * @throws WrappedException2
     *                 if some error occurs
     */
    @Override
    public BinaryData decode(final int maxWidth, final int maxHeight, final double quality, final boolean keepAlpha, final boolean writeMetadata) throws WrappedException2 {

        BufferedImage scaledImage;
        try {
            // Longs keep products like imageHeight * width from overflowing; two 50000 sides
            // multiply past the int range.
            long width = maxWidth;
            long height = maxHeight;

            long imageWidth = image.getWidth(null);
            long imageHeight = image.getHeight(null);

            BufferedImage toScale = image;

            // Don't make the image larger than it is already.
            if (imageWidth > width || imageHeight > height) {

                // compare to maintain aspect-ratio
                if (imageHeight * width < imageWidth * height) {
                    imageHeight = imageHeight * width / imageWidth;
                    imageWidth = width;
                } else {
                    imageWidth = imageWidth * height / imageHeight;
                    imageHeight = height;
                }
            }
            // Each side is at least 8 pixels, so a thin image is never scaled to zero.
            scaledImage = rotateAndScale(toScale, (int) Math.max(8L, imageWidth), (int) Math.max(8L, imageHeight), !writeMetadata);

            // The scaled image replaces the source, so further resizes or crops work on the
            // smaller image.
            image = scaledImage;

            //check preconditions
            if (writeMetadata && imageMetadata == null) throw new ConflictWrappedException();
            if (writeMetadata && !imageSource.canWrite()) throw new LegacyWrappedException();
            return encode(scaledImage, keepAlpha, writeMetadata, quality);
        } catch (OutOfMemoryError e) {
            throw new WrappedException2(e);
        }
    }

    /**
     * Crops and scales the image
     * 
     * @param left
     *                the left position
     * @param top
     *                the top position
     * @param width
     *                the width
     * @param height
     *                the height
     * @param scale
     *                the scale
     * @return the new image as jpeg data
     * @throws WrappedException2
     *                 if a image exception occurs
     */
    public byte[] cropAndScale(final int left, final int top, final int width, final int height, final double scale) throws WrappedException2 {
        try {
            // Crop coordinates are given in scaled units and divided by scale to reach source
            // pixels; left 100 at scale 0.5 is source x 200.
            final int fixedTop = Math.max(0, (int) (top / scale));
            final int fixedLeft = Math.max(0, (int) (left / scale));

            // Width and height are clamped to the image edge; a negative left or top is clamped to
            // 0.
            final int crop_width = Math.min((int) Math.round(width / scale), image.getWidth() - fixedLeft);
            final int crop_height = Math.min((int) Math.round(height / scale), image.getHeight() - fixedTop);

            Raster cropped = image.getData().createChild(fixedLeft, fixedTop, crop_width, crop_height, 0, 0, null);

            ColorModel cm = image.getColorModel();
            BufferedImage croppedImage = new BufferedImage(cm, (WritableRaster) cropped, false, null);

            // Output sides are at least 1 pixel, as BufferedImage rejects zero sizes.
            int scaled_width = Math.max(1, (int) Math.round(crop_width * scale));
            int scaled_height = Math.max(1, (int) Math.round(crop_height * scale));

            BufferedImage scaledImage = rotateAndScale(croppedImage, scaled_width, scaled_height, false);
            // keepAlpha true sends the crop through the source's writer, so transparency survives.
            return encode(scaledImage, true, false, -1).toByteArray();
        } catch (OutOfMemoryError e) {
            throw new WrappedException2(e);
        }
    }

    private BufferedImage rotateAndScale(BufferedImage toScale, int scaled_width, int scaled_height, boolean writeMetadata) throws WrappedException2 {
        try {
            // the orientation is applied before scaling, as rotating may
            // swap the output size
            if (writeMetadata && orientation.getRotation() != 0) {
                // angle is given in rad
                final double angle = orientation.getRotation();

                final AffineTransform trans = new AffineTransform();

                final int[] pivot = orientation.getPivot(toScale.getWidth(), toScale.getHeight());
                trans.setToRotation(angle, pivot[0], pivot[1]);

                final AffineTransformOp affineOp = new AffineTransformOp(trans, AffineTransformOp.TYPE_BILINEAR);

                BufferedImage postRotateBuffer = null;

                // a custom image type cannot be used to create the target buffer
                int imageType = toScale.getType();
                if (imageType == BufferedImage.TYPE_CUSTOM) imageType = BufferedImage.TYPE_INT_RGB;

                // For a transposed orientation, such as a 90 degree turn, width and height of both
                // target and buffer swap.
                if (orientation.isTransposed()) {
                    // swap image dimensions
                    int t = scaled_width; scaled_width = scaled_height; scaled_height = t;
                    postRotateBuffer = new BufferedImage(toScale.getHeight(), toScale.getWidth(), imageType);
                } else {
                    postRotateBuffer = new BufferedImage(toScale.getWidth(), toScale.getHeight(), imageType);
                }

                try {
                    toScale = affineOp.filter(toScale, postRotateBuffer);
                    // After a successful rotation the image is upright, so the orientation is
                    // reset and a later call does not rotate twice.
                    orientation = Orientation.DEFAULT;
                } catch (ImagingOpException e) {
                    log.error("rotate failed " + toScale.getType(), e);
                    if (orientation.isTransposed()) {
                        // On failure the swap is undone so the image is scaled in its unrotated
                        // shape.
                        int t = scaled_width; scaled_width = scaled_height; scaled_height = t;
                    }
                }

            }

            return scaleImage(toScale, scaled_width, scaled_height);
        } catch (final java.lang.UnsatisfiedLinkError e) {
            log.error("imageing " + toScale.getWidth() + ", " + scaled_width, e);
            throw new WrappedException2(e);
        } catch (final java.lang.NoClassDefFoundError e) {
            log.error("imageing " + toScale.getWidth() + ", " + scaled_width, e);
            throw new WrappedException2(e);
        } catch (final java.lang.NoSuchMethodError e) {
            log.error("imageing " + toScale.getWidth() + ", " + scaled_width, e);
            throw new WrappedException2(e);
        } catch (final java.lang.RuntimeException e) {
            log.error("imageing " + toScale.getWidth() + ", " + scaled_width, e);
            throw new WrappedException2(e);
        }
    }

    private BufferedImage scaleImage(final BufferedImage toScale, final int scaled_width, final int scaled_height) throws WrappedException2 {
        final BufferedImage scaledImage;
        // Custom-type images cannot serve as a target type, so they are drawn onto white RGB,
        // which also drops alpha.
        if (toScale.getType() == BufferedImage.TYPE_CUSTOM) {

            scaledImage = new BufferedImage(scaled_width, scaled_height, BufferedImage.TYPE_INT_RGB);

            final Graphics2D g = scaledImage.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, scaled_width, scaled_height);
            g.drawImage(toScale, 0, 0, scaled_width, scaled_height, null);
            g.dispose();

        } else {
            try {
                scaledImage = scaleBicubic(toScale, scaled_width, scaled_height);
            } catch (final java.lang.RuntimeException e) {
                log.error("imageing: " + toScale.getWidth() + ", " + scaled_width, e);
                throw new WrappedException2(e);
            } catch (final java.lang.InternalError e) {
                log.error("imageing: " + toScale.getWidth() + ", " + scaled_width, e);
                throw new WrappedException2(e);
            }
        }
        return scaledImage;
    }

    private static final BufferedImage scaleBicubic(final BufferedImage src, final int width, final int height) {
        // The float cast keeps the ratio from being integer division; 400/1600 gives 0.25, not 0.
        final double scaleX = (float) width / src.getWidth();
        final double scaleY = (float) height / src.getHeight();
        AffineTransform scaleY2Rotate = AffineTransform.getScaleInstance(scaleX, scaleY);
        final BufferedImageOp bi = new AffineTransformOp(scaleY2Rotate, AffineTransformOp.TYPE_BICUBIC);

        // according to other implementors of these image resizers...
        // the result of calling filter is always a TYPE_CUSTOM image...
        final BufferedImage dst = new BufferedImage(width, height, src.getType());

        return bi.filter(src, dst);
    }

    protected void writeJpeg(OutputStream out, BufferedImage image, double quality) throws IOException {

        // old style encoding without metadata info
        writeJpegQuality(out, image, quality);

    }

    private void writeJpegQuality(OutputStream out, BufferedImage image, double quality) throws IOException {
        ImageWriter writer = null;
        MemoryCacheImageOutputStream ios = null;
        try {
            try {
                writer = ImageIO.getImageWritersByFormatName("jpeg").next();
                ios = new MemoryCacheImageOutputStream(out);
                writer.setOutput(ios);
                if (quality > 0.0) {
                    ImageWriteParam param = writer.getDefaultWriteParam();
                    try {
                        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                        // Quality is on a 0 to 100 scale here, turned into the 0.0 to 1.0 fraction
                        // ImageIO expects; 85 becomes 0.85.
                        param.setCompressionQuality((float) quality / 100.0f);
                    } catch (Throwable t) {
                        // If the writer rejects explicit compression, writing with null param uses
                        // its defaults.
                        param = null;
                    }
                    writer.write(null, new IIOImage(image, null, null), param);
                } else {
                    writer.write(image);
                }
            } finally {
                if (writer != null) writer.dispose();
            }
        } finally {
            if (ios != null) ios.close();
        }
    }

    private final BinaryData encode(BufferedImage scaledImage, boolean keepAlpha, boolean writeMetadata, double quality) throws WrappedException2 {
        ImageOutputBuffer imageOutputBuffer = null;

        ImageWriter writer = imageSource.getWriter();
        try {
            imageOutputBuffer = new ImageOutputBuffer(32000, scaledImage.getWidth(), scaledImage.getHeight());
            // Sources whose writer handles PNG go through their own writer even without alpha, so
            // they are not recompressed as JPEG.
            boolean writePNG = imageSource.canWrite() && imageSource.isFormat("png");

            if ((keepAlpha || writePNG || writeMetadata) && imageSource != null) {
                ImageOutputStream ios = ImageIO.createImageOutputStream(imageOutputBuffer);
                try {
                writer.setOutput(ios);
                if (writeMetadata) try {
                    ImageWriteParam param = writer.getDefaultWriteParam();
                    if (param instanceof JPEGImageWriteParam) {
                        ((JPEGImageWriteParam) param).setOptimizeHuffmanTables(true);
                    }

                    // Metadata is converted into the writer's own form before it is merged with
                    // the writer defaults.
                    if (streamMetadata != null) streamMetadata = writer.convertStreamMetadata(streamMetadata, param);
                    if (imageMetadata != null) {
                        ImageTypeSpecifier imgTypeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(scaledImage.getType());
                        imageMetadata = writer.convertImageMetadata(imageMetadata, imgTypeSpecifier, param);
                        if (imageMetadata != null) try {
                            IIOMetadata defaultMeta = writer.getDefaultImageMetadata(imgTypeSpecifier, param);
                            final String metadataFormatName = imageMetadata.getNativeMetadataFormatName();
                            // Merging the defaults into the converted metadata fills nodes the
                            // target type needs but the source lacked.
                            imageMetadata.mergeTree(metadataFormatName, defaultMeta.getAsTree(metadataFormatName));

                        } catch (IIOInvalidTreeException e) {
                            log.warn("Could not convert image metadata", e);
                        }
                    }
                    writer.write(streamMetadata, new IIOImage(scaledImage, thumbnailMetadata == null ? null : thumbnailMetadata.getAll(), imageMetadata), param);
                } catch (Throwable t) {
                    log.error("Failed to add metadata", t);
                    // Output from the failed write is dropped, and the image is written again to a
                    // fresh buffer.
                    final ImageOutputStream failed = ios;
                    ios = null;
                    failed.close();
                    imageOutputBuffer.close();
                    imageOutputBuffer = new ImageOutputBuffer(32000, scaledImage.getWidth(), scaledImage.getHeight());
                    ios = ImageIO.createImageOutputStream(imageOutputBuffer);
                    writer.setOutput(ios);
                    writer.write(scaledImage);
                }
                else {
                    writer.write(scaledImage);
                }
                } finally {
                    if (ios != null) ios.close();
                }
            } else {
                // JPEG without metadata is the only path left here; resize has already rejected
                // metadata on unsupported sources.
                assert !writeMetadata;
                try {
                    writeJpeg(imageOutputBuffer, scaledImage, quality);
                } catch (IOException e) {
                    // A failed write may leave partial data, so a fresh buffer is used for the
                    // single retry.
                    imageOutputBuffer.close();
                    imageOutputBuffer = new ImageOutputBuffer(32000, scaledImage.getWidth(), scaledImage.getHeight());
                    writeJpegQuality(imageOutputBuffer, scaledImage, quality);
                }
            }
            // Closing before return marks the buffer complete; the closeQuietly in finally then
            // has nothing to do on success.
            imageOutputBuffer.close();
            return imageOutputBuffer;
        } catch (final IOException e) {
            throw new WrappedException2(e);
        } finally {
            StreamUtils.closeQuietly(imageOutputBuffer);
        }
    }

    @Override
    public void close() {
        // nothing to do
    }

    /**
     * Constructs a thumbnailer from the given filequeue entry. It will wrap the
     * source into a InputStream, and read this using the createImageReader
     * method from the queue.
     * 
     * @param source
     *                the source, must not be null
     * @return the thumbnailer for the given source
     * @throws WrappedException2
     *                 if the image could not be read
     */
    public static ImageResizer fromSource(final FileEntry3 source) throws WrappedException2 {
        try {
            InputStream stream = null;
            try {
                stream = source.openStream();
                // The reader path takes over the stream and closes it; it is closed here only on
                // IOException.
                return new ImageResizer(stream, readOrientation(source));
            } catch (IOException e) {
                StreamUtils.closeQuietly(stream);
                throw new WrappedException2(e);
            }
        } catch (java.lang.Error e) {
            log.error("Error creating ImageResizer", e);
            throw new WrappedException2(e);
        }
    }

    private final static Orientation readOrientation(FileEntry3 source) {
        try {
            return new ImageOrientationReader(source).readOrientation();
        } catch (IOException e) {
            // An unreadable orientation is treated as unrotated and does not stop the image from
            // loading.
            return Orientation.DEFAULT;
        }
    }

    public static ImageResizer fromImage(final BufferedImage image) throws WrappedException2 {
        try {
            return new ImageResizer(image);
        } catch (java.lang.Error e) {
            log.error("Error creating ImageResizer", e);
            throw new WrappedException2(e);
        }
    }

    private static final Logger log = LoggerFactory.getLogger(ImageResizer.class);

    //current orientation of original image, may
    // not be the same as the current image
    private Orientation orientation;

    // current state of metadata for this image
    private IIOMetadata streamMetadata, imageMetadata;
    /**
     * Metadata fields are replaced by their converted form on each metadata write.
     */
    private MetadataEntries thumbnailMetadata;

    private BufferedImage image;
    private final ImageWriterSupport imageSource;

}
