/*
 * Measures upload and download throughput in bytes per second over HTTP, through the application's
 * configured proxy. measureBandwidth first asks a fixed endpoint for a redirect and keeps the
 * redirect's host. It then runs a timed upload and a timed download against that host, each on its
 * own worker thread, while the calling thread sleeps and reports progress. The workers hand back
 * their byte count, elapsed time and any IOException through atomic holders. Each getter asserts
 * that its phase has completed.
 */
package app.ui;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class BandwidthEstimator {

   /**
    * Read by both worker threads when they open their connections.
    */
   final Proxy proxy;
   private String host;
   private Long uploadBandwidth;
   private Long downloadBandwidth;

   public BandwidthEstimator() {
      proxy = new ProxySettings(AppManager.getApplicationInfo()).toProxy();
   }

   public void measureBandwidth(ProgressMonitor monitor) throws IOException, InterruptedException, TaskAbortException {
      // Total work is 21000 units: 1000 for host resolution plus 10000 for each measurement phase,
      // which reports 20 steps of 500.
      monitor.addWork(1000 + 10000 + 10000);
      resolveHost(monitor);
      measureUpload(monitor);
      measureDownload(monitor);
      monitor.done();
   }

   /**
    * Bytes per second from the download phase, valid only after it has completed.
    */
   public long getDownloadBandwidth() {
      assert downloadBandwidth != null;
      return downloadBandwidth.longValue();
   }

   public long getUploadBandwidth() {
      assert uploadBandwidth != null;
      return uploadBandwidth.longValue();
   }

   /**
    * Only a 301, 302 or 303 answer counts as success; any other status throws, so no measurement
    * starts without a host.
    */
   private void resolveHost(ProgressMonitor monitor) throws IOException, TaskAbortException {
      monitor.setSubTask(Messages.getString("BandwidthPropertiesFacade.GuessBandwidth.Init"));
      URL url = new URL("http://content.vendor.example/bandwidth/");
      HttpURLConnection c = (HttpURLConnection) url.openConnection(proxy);
      c.setConnectTimeout(10000);
      c.setReadTimeout(5000);
      // Redirects are not followed, so the Location header can be read here instead.
      c.setInstanceFollowRedirects(false);
      int responseCode = c.getResponseCode();
      if (responseCode == 302 || responseCode == 301 || responseCode == 303) {
         String loc = c.getHeaderField("Location");
         assert loc != null : "received redirect without Location header";
         url = new URL(loc);
         host = url.getHost();
      } else {
         throw new IOException("unexpected http status code: " + responseCode + " : " + c.getResponseMessage());
      }
      monitor.setWorked(1000);
   }

   private void measureDownload(ProgressMonitor monitor) throws IOException, InterruptedException, TaskAbortException {
      assert host != null;
      monitor.setSubTask(Messages.getString("BandwidthPropertiesFacade.GuessBandwidth.Down"));
      URL url = new URL("http://" + host + "/bandwidth/dl");
      AtomicLong elapsedTime = new AtomicLong();
      AtomicLong bytesRead = new AtomicLong();
      AtomicReference error = new AtomicReference();
      Thread thread = new DownloadRateThread(BandwidthEstimator.this, "DownloadRateEstimator", url, bytesRead, error, elapsedTime);
      thread.start();
      try {
         // Twenty half-second sleeps give each measurement about ten seconds of transfer.
         int rounds = 10 * 2;
         for (int i = 0; i < rounds; i++) {
            Thread.sleep(500);
            monitor.worked(500);
         }
      } finally {
         // The worker is interrupted even when a sleep is interrupted or the monitor throws, so it
         // does not keep transferring on its own.
         thread.interrupt();
      }
      // join makes the worker's final count, time and error visible before they are read.
      thread.join();
      IOException e = (IOException) error.get();
      if (e != null) {
         throw (IOException) new IOException("IOException while measuring download from '" + host + "'").initCause(e);
      }
      // Divides bytes by elapsed seconds; for example 5,000,000 bytes over 10,000 ms gives 500,000
      // bytes per second.
      downloadBandwidth = Long.valueOf(Math.round(bytesRead.longValue() / (elapsedTime.longValue() / 1000.0)));

   }

   private void measureUpload(ProgressMonitor monitor) throws IOException, InterruptedException, TaskAbortException {
      assert host != null;
      monitor.setSubTask(Messages.getString("BandwidthPropertiesFacade.GuessBandwidth.Up"));
      URL url = new URL("http://" + host + "/bandwidth/ul");
      AtomicLong elapsedTime = new AtomicLong();
      AtomicLong bytesWritten = new AtomicLong();
      AtomicReference error = new AtomicReference();
      Thread thread = new UploadRateThread(BandwidthEstimator.this, "UploadRateEstimator", url, bytesWritten, error, elapsedTime);
      thread.start();
      try {
         int rounds = 10 * 2;
         for (int i = 0; i < rounds; i++) {
            Thread.sleep(500);
            monitor.worked(500);
         }
      } finally {
         thread.interrupt();
      }
      thread.join();
      IOException e = (IOException) error.get();
      if (e != null) {
         throw (IOException) new IOException("IOException while measuring upload to '" + host + "'").initCause(e);
      }
      // Same rate formula as the download phase, applied to bytes written.
      uploadBandwidth = Long.valueOf(Math.round(bytesWritten.longValue() / (elapsedTime.longValue() / 1000.0)));
   }
}
