/*
 * Icon whose name is a URL: createImage downloads and decodes it through the owner's proxy and
 * falls back to a placeholder image on I/O failure.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.swt.graphics.Image;

class RemoteImageLoader extends ResourceIcon {
   final XmlMessageFactory owner;

   RemoteImageLoader(XmlMessageFactory owner, String url) {
      super(url);
      this.owner = owner;
   }

   @Override
   protected Image createImage() {
      Image image = null;

      try {
         URL url = new URL(this.getName());
         // The cast to HttpURLConnection needs an http or https URL; other schemes throw
         // ClassCastException.
         HttpURLConnection connection = (HttpURLConnection)url.openConnection(this.owner.proxy);
         // The stream is closed even if reading throws.
         InputStream stream = new BufferedInputStream(connection.getInputStream());
         try {
            image = ImageLoader2.readImage(stream);

            assert image != null;
         } finally {
            stream.close();
         }
      } catch (IOException e) {
         // The null check keeps a decoded image when only close() failed; a failure while
         // connecting or reading gives the placeholder.
         if (image == null) {
            image = ImageLoader2.createPlaceholderImage();
         }
      }

      return image;
   }
}
