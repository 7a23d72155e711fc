/*
 * Dispose listener holding a list of ImageRef objects; when its widget is disposed, it releases
 * one reference on each.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ImageListDisposer implements DisposeListener {
   final List images;


   ImageListDisposer(final List images) {
      this.images = images;
   }


   public void widgetDisposed(final DisposeEvent event) {
      for (final Iterator i = images.iterator(); i.hasNext();) {
         ((ImageRef) i.next()).dispose();
      }
   }
}
