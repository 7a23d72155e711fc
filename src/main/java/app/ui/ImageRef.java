/*
 * Reference-counted holder of the SWT images made from one ImageSource: the normal image plus
 * disabled and greyscale variants derived from it, each created lazily and recreated if disposed.
 * ImageCache creates refs and calls retain for each acquirer. Every holder must call dispose once,
 * and the last dispose evicts the ref from the cache and disposes all three images. The replaceRef
 * helpers swap a held reference for another source, keeping it when the source is unchanged.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageRef {

   private static final Logger log = LoggerFactory.getLogger(ImageRef.class);

   private int refCount;
   private final ImageSource source;
   private Image image;
   private Image disabledImage;
   private Image greyImage;

   ImageRef(final ImageSource source) {
      assert source != null;
      this.source = source;
      this.refCount = 0;
   }

   /**
    * Called once per acquire through ImageCache and balanced by dispose.
    */
   public synchronized void retain() {
      refCount++;
   }

   /**
    * Asserts at least one live reference before building or returning the image.
    */
   public synchronized Image getImage() {
      assert refCount > 0 : source;
      Image img = this.image;
      if (img == null || img.isDisposed()) {
         img = createImage(source);
         image = img;
      }
      return img;
   }

   /**
    * Built from the normal image with SWT's gray style on the current display, so it must be
    * called on a display thread.
    */
   public Image getDisabledImage() {
      Image di = this.disabledImage;
      if (di == null || di.isDisposed()) {
         di = new Image(Display.getCurrent(), getImage(), SWT.IMAGE_GRAY);
         this.disabledImage = di;
      }
      return di;
   }

   public Image getGreyscaleImage() {
      Image grey = this.greyImage;
      if (grey == null || grey.isDisposed()) {
         grey = toGreyscale(getImage());
         this.greyImage = grey;
      }
      return grey;
   }

   /**
    * Makes two passes over the pixel data. The first averages the red, green and blue bytes of
    * each pixel into v, stores v and tracks the smallest and largest v. The second stretches v
    * linearly to span 0 to 255 and writes it into all three channels.
    */
   protected Image toGreyscale(Image normal) {
      // Convert to greyscale
      final ImageData imageData = normal.getImageData();
      int minV = 255;
      int maxV = 0;
      for (int y = 0; y < imageData.height; y++) {
         for (int x = 0; x < imageData.width; x++) {
            final int rgb = imageData.getPixel(x, y);
            final int r = (rgb & 0x00FF0000) >> 16;
            final int g = (rgb & 0x0000FF00) >> 8;
            final int b = (rgb & 0x000000FF);
            final int v = ((r + g + b) / 3);
            if (minV > v) {
               minV = v;
            }
            if (maxV < v) {
               maxV = v;
            }
            final int grey = (v) + (v << 8) + (v << 16);
            imageData.setPixel(x, y, v);
         }
      }
      // Stretch histogram for better contrast
      final int range = maxV - minV;
      for (int y = 0; y < imageData.height; y++) {
         for (int x = 0; x < imageData.width; x++) {
            // The low byte holds the v stored by the first pass. For example, with minV 50 and
            // maxV 150, a pixel of 100 becomes 255*50/100 = 127 by integer division; a flat image
            // with range 0 keeps minV everywhere.
            final int v = range == 0 ? minV : 255 * ((imageData.getPixel(x, y) & 0xFF) - minV) / range;
            final int grey = (v) + (v << 8) + (v << 16);
            imageData.setPixel(x, y, grey);
         }
      }
      return new Image(Display.getCurrent(), imageData);
   }

   protected Image createImage(ImageSource source) {
      return source.createImage();
   }

   /**
    * Going below zero trips the assertion; reaching zero disposes the images.
    */
   public synchronized void dispose() {
      refCount--;
      assert refCount >= 0 : "Disposing: '" + source.toString() + "' refCounter: " + refCount;
      if (refCount == 0) {
         doDispose();
      }
   }

   private void doDispose() {
      // Eviction comes first, so a later acquire of an equal source builds a fresh ref rather than
      // reaching this one.
      ImageCache.evict(source);
      if (image != null) {
         image.dispose();
         image = null;
      }
      if (disabledImage != null) {
         disabledImage.dispose();
         disabledImage = null;
      }
      if (greyImage != null) {
         greyImage.dispose();
         greyImage = null;
      }
   }

   /**
    * Only logs references still held at collection time; it disposes nothing.
    */
   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      if (refCount > 0) {
         log.warn(refCount + " references left on finalization on " + source + " " + source.getClass());
      }
   }

   @Override
   public String toString() {
      return source + ", refs: " + refCount;
   }

   /**
    * Keeps oldRef, without retaining it again, when it already wraps a ResourceIcon with this
    * name. Otherwise it releases oldRef and obtains a ref for the new name, or returns null for a
    * null name.
    */
   public static ImageRef replaceRef(final ImageRef oldRef, final String image) {
      if (oldRef != null) {
         if (oldRef.source instanceof ResourceIcon && ((ResourceIcon) oldRef.source).getName().equals(image)) {
            return oldRef;
         }
         oldRef.dispose();
      }
      return image == null ? null : new ResourceIcon(image).obtain();
   }

   /**
    * Same swap, comparing sources by identity or equals.
    */
   public static ImageRef replaceRef(final ImageRef oldRef, final ImageSource image) {
      if (oldRef != null) {
         if (image == oldRef.source || oldRef.source.equals(image)) {
            return oldRef;
         }
         oldRef.dispose();
      }
      return image == null ? null : image.obtain();
   }

   public boolean isIcon() {
      return source.isIcon();
   }
}
