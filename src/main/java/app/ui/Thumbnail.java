/*
 * Image source that decodes a thumbnail blob into an SWT image, optionally shrinking it to fit a
 * square bound while keeping its aspect ratio. equals compares the blob key and the size. Data
 * that fails to decode yields a logged placeholder image instead of an exception.
 */
package app.ui;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Thumbnail extends ImageSource {

   private static final Logger log = LoggerFactory.getLogger(Thumbnail.class);

   private ThumbnailBlob source;
   /**
    * -1, set by the one-argument constructor, means no scaling.
    */
   private int size;

   public Thumbnail(final ThumbnailBlob source) {
      this(source, -1);
   }

   public Thumbnail(final ThumbnailBlob source, final int size) {
      super();
      assert source != null;
      this.source = source;
      this.size = size;
      // The shift binds tighter than the XOR operators, so the element type is shifted by 7 before
      // it is mixed with the key hash and the size.
      this.hash ^= source.getKey().hashCode() ^ source.getElementKey().getElementType() << 7 ^ size;
   }

   @Override
   public boolean equals(final Object obj) {
      // The superclass check requires the exact same class, which makes the cast safe.
      if (super.equals(obj)) {
         final Thumbnail t = (Thumbnail) obj;
         return t.source.getKey().equals(source.getKey()) && t.size == size;
      }
      return false;
   }

   @Override
   protected Image createImage() {
      final byte[] data = source.getData();
      try {
         Image image = ImageLoader2.imageFromBytes(data);
         if (size >= 0) {
            final Rectangle bounds = image.getBounds();
            if (bounds.height > size || bounds.width > size) {
               final Image og = image;
               // For example, a 200x100 image with size 50 gives factor max(2, 4, 1) = 4 and a
               // 50x25 result; Math.max(1, ...) keeps each side at least one pixel.
               final float factor = Math.max(Math.max((float) bounds.height / size, (float) bounds.width / size), 1);
               image = new Image(image.getDevice(), image.getImageData().scaledTo(Math.max(1, (int) (bounds.width / factor)),
                     Math.max(1, (int) (bounds.height / factor))));
               // The unscaled original is disposed once the scaled image exists.
               og.dispose();
            }
         }
         return image;
      } catch (final ClassFormatError e) {
         log.error("Invalid image data: " + BufferCodec.toHexString(data), e);
         return ImageLoader2.createPlaceholderImage();
      } catch (NullPointerException e) {
         log.error("Null image data for " + source + ", " + data, e);
         return ImageLoader2.createPlaceholderImage();
      } catch (SWTException e) {
         log.error("Could not load thumbnail for " + source, e);
         return ImageLoader2.createPlaceholderImage();
      }
   }

   @Override
   public boolean isIcon() {
      return false;
   }

   @Override
   public String toString() {
      return "Thumbnail " + source.ownerPointer();
   }
}
