/*
 * Shares one ImageRef per equal ImageSource, holding each ref weakly so an unreferenced one can be
 * collected. ImageRef removes its own entry through evict when its count reaches zero.
 */
package app.ui;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.eclipse.swt.widgets.Display;

public class ImageCache {

   private final static HashMap<ImageSource, WeakReference<ImageRef>> cache = new HashMap<ImageSource,

   WeakReference<ImageRef>>();


   /**
    * Reuses the cached ref while it is still reachable, otherwise makes one with newRef; either
    * way the count rises by one for this caller.
    */
   static ImageRef acquire(final ImageSource source) {
      assert Display.getCurrent() != null;
      final WeakReference<ImageRef> ref = cache.get(source);
      ImageRef ret = ref == null ? null : ref.get();
      if (ret == null) {
         ret = source.newRef();
         cache.put(source, new WeakReference<ImageRef>(ret));
      }
      ret.retain();
      return ret;
   }


   /**
    * Called by ImageRef when its last reference is released.
    */
   static void evict(final ImageSource source) {
      assert Display.getCurrent() != null;
      cache.remove(source);
   }


   public static void clearCache() {
      cache.clear();
   }
}
