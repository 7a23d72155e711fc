/*
 * A single status web server. A static route table maps URI prefixes to RouteHandlers and is
 * filled once in a static block. `handle` tries every route whose prefix starts the URI and
 * returns the first non-null response, falling back to NotFoundHandler. The static `start`,
 * `startOn` and `ensureStarted` manage the single instance: any old instance is stopped and its
 * thread joined before a new socket is bound, and `stop` clears the instance. The server registers
 * with AppManager as a ShutdownListener and stops on any change event. `writeStatusZip` renders
 * the StatusPage routes into a zip file.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusHttpServer extends BaseHttpServer implements ShutdownListener {
  private static final Logger log = LoggerFactory.getLogger(StatusHttpServer.class);
  /**
   * Shared by all instances and keyed by prefix, so registering a handler with an existing prefix
   * replaces the earlier one.
   */
  static HashMap<String, RouteHandler> routes = new HashMap<String, RouteHandler>();
  private static StatusHttpServer instance = null;

  private int port;
  private InetAddress bindAddress;

  public static StatusHttpServer start(int port, InetAddress bindAddress)
      throws IOException {
    // An existing instance is returned as is; the port and address passed in are then ignored.
    if (instance == null) {
      instance = new StatusHttpServer(port, bindAddress);
    }

    return instance;
  }

  static {
    registerRoute(new RegistryPage(DefaultHandlerRegistry.getInstance()));
    registerRoute(new StaticResource("/logging.css"));
    registerRoute(new StaticResource("/default.css"));
    registerRoute(new StaticResource("/lanladexHttpLoader.js"));
    registerRoute(new StaticResource("/lanladex-favicon.ico"));
    registerRoute(new StaticResource("/lanladex-status-header.png"));
    registerRoute(new IndexPage2());
  }

  private StatusHttpServer(int port, InetAddress bindAddress) throws IOException {
    super(port, bindAddress, false);

    // Registration happens in the constructor, so every instance is stopped through `onChange`
    // when AppManager fires.
    AppManager.getInstance().addListener(this);

    this.port = port;
    this.bindAddress = bindAddress;

    log.info("Started http frontend at {}:{}", bindAddress, port);
  }

  public static void registerRoute(RouteHandler handler) {
    routes.put(handler.getPrefix(), handler);
  }

  public static void startOn(String address, int port) throws IOException, InterruptedException {
    // Stopping and joining first frees the old socket, so a restart on the same port does not fail
    // with "address in use".
    waitForStop();

    log.info("Starting http frontend at {}:{}", address, port);

    start(port, InetAddress.getByName(address));
  }

  public static void waitForStop() throws InterruptedException {
    if (instance != null) {
      // The overridden `stop` also clears `instance`, so the following `start` builds a fresh
      // server.
      instance.stop().join();

    }
  }

  public static void ensureStarted(SocketSettings info) throws IOException, InterruptedException {
    StatusHttpServer current = instance;
    if (current != null && current.isRunning()) {
      String oldAddress = current.getInetAddress().getHostAddress();
      int oldPort = current.getPort();

      String newAddress = info.getAddress();
      int newPort = info.getPort();
      if (!oldAddress.equalsIgnoreCase(newAddress) || oldPort != newPort) {
        // address or port changed.
        waitForStop();
      }
    }

    // `current` still points at the old object. After `waitForStop` its thread has been joined, so
    // `isRunning` is false and a new server is started.
    if (current == null || !current.isRunning()) {
      try {
        startOn(info.getAddress(), info.getPort());
      }
      catch (IOException ex) {
        // Fallback for a port that cannot be bound. Up to 10 random ports in 2000..61999 are
        // tried, and the first that works is written back into `info`. If all fail, the first
        // exception is rethrown.
        Random r = new Random(System.currentTimeMillis());

        for (int i = 0; i < 10; i++) {
          try {
            int port = 2000 + r.nextInt(60000);
            startOn(info.getAddress(), port);
            info.setPort(port);
            return;
          } catch (IOException ignored) {
          }
        }

        // could not start it, throw the original exception
        throw ex;
      }
    }
  }

  @Override
  public HttpResponse handle(String uri, String methodName, Properties header, Properties parms) {
    // HashMap order decides which overlapping prefix is tried first. A handler returning null lets
    // the remaining matches try.
    for (Map.Entry<String, RouteHandler> hlr : routes.entrySet()) {
      if (uri.startsWith(hlr.getKey())) {
        HttpResponse resp = hlr.getValue().handle(uri, methodName, header, parms);
        if (resp != null) {
          return resp;
        }
      }
    }

    return new NotFoundHandler().handle(uri, methodName, header, parms);
  }

  @Override
  public synchronized Thread stop() {
    Thread rc = super.stop();
    instance = null;
    return rc;
  }

  @Override
  public void onChange(LinkedRuntimeException event) {
    stop();
  }

  public int getPort() {
    return port;
  }

  public InetAddress getInetAddress() {
    return bindAddress;
  }

  public static void writeStatusZip(File dir) throws IOException {
    Iterator<Map.Entry<String, RouteHandler>> it = routes.entrySet().iterator();

    // Creates a zip with a fixed name inside `dir`. It is closed in the finally block even if
    // rendering a page throws.
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "lanladex_status.zip")));
    try {

    while (it.hasNext()) {
      Map.Entry<String, RouteHandler> entry = it.next();

      // Only StatusPage routes are written. Each is rendered with an empty URI and null header and
      // parameter maps, so such pages must tolerate nulls.
      if (dir.exists() && entry.getValue() instanceof StatusPage) {
        HttpResponse resp = entry.getValue().handle("", "", null, null);
        if (resp != null) {
          if (resp.body != null) {
            // The entry name is the route prefix plus ".html"; a response without a body adds no
            // entry.
            out.putNextEntry(new ZipEntry(entry.getKey() + ".html"));
            StreamCopier.copy(resp.body, out);
          }
        }
      }
    }
    } finally {
      out.close();
    }
  }
}
