package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Cache key base. Subclasses fold their identity into hash and override equals. hashCode is final,
 * so keys stay consistent.
 */
public abstract class ImageSource {

   protected int hash;

   public ImageSource() {
      // Seeding the hash with the class keeps different subclasses with equal fields apart.
      hash = getClass().hashCode();
   }

   @Override
   public final int hashCode() {
      return hash;
   }

   @Override
   public boolean equals(final Object obj) {
      // By default, any two instances of the same class are equal.
      return obj != null && getClass().equals(obj.getClass());
   }

   public ImageRef obtain() {
      return ImageCache.acquire(this);
   }

   /**
    * not to be called by clients, this should only be called by the image cache only, and only if
    * no reference is living yet, @see ImageCache#acquire
    */
   protected ImageRef newRef() {
      return new ImageRef(this);
   }

   /**
    * not to be called by clients, this should only be called by the ImageRef class only, and only
    * if no live image exists, @see ImageRef#getImage
    */
   protected abstract Image createImage();

   public boolean isIcon() {
      return true;
   }

   @Override
   public String toString() {
      return "Sprite " + hash;
   }
}
