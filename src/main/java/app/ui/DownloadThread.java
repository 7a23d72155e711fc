/*
 * Background thread that refreshes the owner's message cache. It clears the cache, downloads the
 * message feed from the owner's URL through the owner's proxy, then parses and stores it, and
 * finally clears the owner's updating flag.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

class DownloadThread extends Thread {
   final XmlMessageFactory owner;

   DownloadThread(XmlMessageFactory owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public void run() {
      // The cache is cleared before connecting, so a failed connection leaves it empty.
      this.owner.messageCache.clear();

      InputStream stream;
      try {
         URL url = new URL(this.owner.getUrl());
         URLConnection connection = url.openConnection(this.owner.proxy);
         stream = new BufferedInputStream(connection.getInputStream());
      } catch (IOException e) {
         // The updating flag is reset on this early return as well as at the end.
         this.owner.updating = false;
         return;
      }

      List messages = this.owner.parseMessages(stream);

      // Close failures are ignored, because the messages have already been parsed.
      try {
         stream.close();
      } catch (IOException e) {
      }

      this.owner.messageCache.store(messages);
      // Views refresh only when messages were parsed; a null or empty result is still stored.
      if (messages != null && !messages.isEmpty()) {
         this.owner.refreshViews();
      }

      this.owner.updating = false;
   }
}
