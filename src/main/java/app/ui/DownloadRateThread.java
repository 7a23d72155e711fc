/*
 * Worker that downloads from the given URL until end of stream or interruption, adding each
 * chunk's size to a shared counter. It records any IOException in the shared error holder. It also
 * records elapsed milliseconds, which include connection setup, for the estimator to turn into a
 * rate.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

class DownloadRateThread extends Thread {

   final URL url;
   final AtomicLong bytesRead;
   final AtomicReference error;
   final AtomicLong elapsedTime;
   final BandwidthEstimator owner;

   DownloadRateThread(BandwidthEstimator owner, String name, URL url, AtomicLong bytesRead, AtomicReference error, AtomicLong elapsedTime) {
      super(name);
      this.owner = owner;
      this.url = url;
      this.bytesRead = bytesRead;
      this.error = error;
      this.elapsedTime = elapsedTime;
   }

   @Override
   public void run() {
      long startTime = Clock.milliTime();
      try {
         byte[] buf = new byte[8 * 1024];
         URLConnection c = url.openConnection(owner.proxy);
         c.setConnectTimeout(5000);
         c.setReadTimeout(5000);
         InputStream in = c.getInputStream();
         try {
            int read;
            // The read happens before the interrupt check, so a chunk read after interruption is
            // not counted.
            while (((read = in.read(buf)) >= 0) && !isInterrupted()) {
               bytesRead.addAndGet(read);
            }
         } finally {
            in.close();
         }
      } catch (IOException e) {
         error.set(e);
      } finally {
         // Runs on every exit, so elapsed time is set whether the transfer ended, failed or was
         // interrupted.
         long endTime = Clock.milliTime();
         elapsedTime.set(endTime - startTime);
      }
   }
}
