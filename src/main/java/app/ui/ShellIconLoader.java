/*
 * Sets a shell's window icons from a fixed set of bundled images at several sizes. Each icon is
 * obtained through the image cache, and a dispose listener on the shell releases the references.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShellIconLoader {
   private static Logger log = LoggerFactory.getLogger(ShellIconLoader.class);

   /**
    * Must run on a display thread, since obtain goes through ImageCache.
    */
   public static void setShellIcons(final Shell shell) {
      final List icons = new ArrayList();
      icons.add(new ResourceIcon("logo/lanladex_16_red.png").obtain());
      icons.add(new ResourceIcon("logo/lanladex_24.png").obtain());
      icons.add(new ResourceIcon("logo/lanladex_32.png").obtain());
      icons.add(new ResourceIcon("logo/lanladex_48.png").obtain());
      icons.add(new ResourceIcon("logo/lanladex_48_rp.png").obtain());
      icons.add(new ResourceIcon("logo/lanladex_128.png").obtain());
      // the icon references are released when the shell is disposed
      shell.addDisposeListener(new ImageListDisposer(icons));
      // The listener is attached before any image is created, so the references are released even
      // if loading below fails.
      final Image[] images = new Image[icons.size()];
      try {
         for (int i = 0; i < icons.size(); i++) {
            images[i] = ((ImageRef) icons.get(i)).getImage();
         }
         shell.setImages(images);
      } catch (final Exception e) {
         log.error("error setting shell icons", e);
      } catch (final SWTError e) {
         log.error("error setting shell icons", e);
      }
   }
}
