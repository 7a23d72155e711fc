/*
 * Opens a ServerSocket on the given port and address and starts a daemon thread running an
 * HttpServerWorker that is given this server. The `handle` method is the per-request hook. Here it
 * only logs the request and answers 404, so subclasses override it to serve content. `stop` closes
 * the socket and hands back the worker thread so the caller can join it.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseHttpServer {
  private static final Logger log = LoggerFactory.getLogger(BaseHttpServer.class);
  /**
   * Pattern for HTTP-style date headers. It is fixed to GMT and the US locale so day and month
   * names come out in English whatever the default locale is.
   */
  static final SimpleDateFormat DATE_FORMAT;
  static {
    DATE_FORMAT = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  private final boolean localOnly;
  final ServerSocket socket;
  private final Thread serverThread;

  public BaseHttpServer(int port, InetAddress bindAddress,
                        boolean localOnly) throws IOException {
    this.localOnly = localOnly;
    // A backlog of 0 makes ServerSocket use its default queue length. A null bindAddress binds to
    // all local addresses.
    socket = new ServerSocket(port, 0, bindAddress);

    serverThread = new Thread(new HttpServerWorker(this), "Status Http Server");
    // Daemon, so a running status server never keeps the JVM alive on its own.
    serverThread.setDaemon(true);
    serverThread.start();
  }

  public boolean isLocalOnly() {
    return localOnly;
  }

  public HttpResponse handle(String uri, String methodName,
                                     Properties header, Properties parms) {
    log.info("{} '{}' ", methodName, uri);
    // Headers and parameters are logged only at debug level, one line each; the method and URI are
    // logged at info.
    Enumeration<?> hdrNames = header.propertyNames();
    while (hdrNames.hasMoreElements()) {
      String hdrName = (String) hdrNames.nextElement();
      log.debug("  HDR: '{}' = '{}'", hdrName, header.getProperty(hdrName));
    }
    Enumeration<?> prmNames = parms.propertyNames();
    while (prmNames.hasMoreElements()) {
      String prmName = (String) prmNames.nextElement();
      log.debug("  PRM: '{}' = '{}'", prmName, parms.getProperty(prmName));
    }

    return new HttpResponse("404 Not Found", "text/plain", "Not Found");
  }

  public boolean isRunning() {
    // Reports whether the worker thread is alive, not whether the socket is still open.
    return serverThread.isAlive();
  }

  public Thread stop() {
    try {
      // Closing the socket is the only step taken here. A failure to close is dropped, and the
      // thread is still returned for joining.
      socket.close();
    }
    catch (IOException ex) { /* ignore */ }

    return serverThread;
  }
}
