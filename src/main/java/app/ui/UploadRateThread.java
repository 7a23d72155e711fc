/*
 * Worker that streams random bytes to the given URL as a chunked POST body until interrupted,
 * adding each written buffer's size to a shared counter. After closing the body it checks the
 * response status. Any IOException or non-200 status goes into the shared error holder, and
 * elapsed milliseconds are always recorded.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.ThreadLocalRandom;

class UploadRateThread extends Thread {

   final URL url;
   final AtomicLong bytesWritten;
   final AtomicReference error;
   final AtomicLong elapsedTime;
   final BandwidthEstimator owner;

   UploadRateThread(BandwidthEstimator owner, String name, URL url, AtomicLong bytesWritten, AtomicReference error, AtomicLong elapsedTime) {
      super(name);
      this.owner = owner;
      this.url = url;
      this.bytesWritten = bytesWritten;
      this.error = error;
      this.elapsedTime = elapsedTime;
   }

   @Override
   public void run() {
      long startTime = Clock.milliTime();
      try {
         byte[] buf = new byte[16 * 1024];
         ThreadLocalRandom.current().nextBytes(buf);
         HttpURLConnection c = (HttpURLConnection) url.openConnection(owner.proxy);
         c.setDoOutput(true);
         // Chunked streaming lets HttpURLConnection send a body of unknown length without
         // buffering all of it first.
         c.setChunkedStreamingMode(4 * 1024);
         c.setConnectTimeout(10000);
         c.setReadTimeout(10000);
         OutputStream out = c.getOutputStream();
         try {
            // The interrupt flag is checked only between 16 KB writes.
            while (!isInterrupted()) {
               out.write(buf);
               out.flush();
               // Counted after the flush, so a write or flush that throws is not counted.
               bytesWritten.addAndGet(buf.length);
            }
         } finally {
            out.close();
         }
         // Elapsed time therefore includes waiting for the server's response.
         int responseCode = c.getResponseCode();
         if (responseCode != 200) {
            error.set(new IOException("unexpected http status code: " + responseCode + " : " + c.getResponseMessage()));
         }
      } catch (IOException e) {
         error.set(e);
      } finally {
         long endTime = Clock.milliTime();
         elapsedTime.set(endTime - startTime);
      }
   }
}
