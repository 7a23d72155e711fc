package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accept loop of a BaseHttpServer: reads each request, asks the server for the answer and writes
 * it back, until the server socket is closed.
 */
class HttpServerWorker implements Runnable {
  private static final Logger log = LoggerFactory.getLogger(HttpServerWorker.class);

  private final BaseHttpServer server;

  HttpServerWorker(BaseHttpServer server) {
    this.server = server;
  }

  @Override
  public void run() {
    while (!server.socket.isClosed()) {
      try (Socket client = server.socket.accept()) {
        if (server.isLocalOnly() && !client.getInetAddress().isLoopbackAddress()) {
          continue;
        }
        client.setSoTimeout(10000);
        serve(client);
      } catch (IOException e) {
        if (!server.socket.isClosed()) {
          log.warn("Status request failed", e);
        }
      }
    }
  }

  private void serve(Socket client) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
    String line = in.readLine();
    StringTokenizer request = new StringTokenizer(line == null ? "" : line);
    if (request.countTokens() < 2) {
      write(client.getOutputStream(), new HttpResponse("400 Bad Request", "text/plain", "Bad Request"));
      return;
    }
    String method = request.nextToken();
    String uri = request.nextToken();
    Properties parms = new Properties();
    int query = uri.indexOf('?');
    if (query >= 0) {
      for (String pair : uri.substring(query + 1).split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          parms.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
      }
      uri = uri.substring(0, query);
    }
    Properties header = new Properties();
    while ((line = in.readLine()) != null && !line.isEmpty()) {
      int colon = line.indexOf(':');
      if (colon > 0) {
        header.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
      }
    }
    write(client.getOutputStream(), server.handle(URLDecoder.decode(uri, StandardCharsets.UTF_8), method, header, parms));
  }

  private static void write(OutputStream out, HttpResponse resp) throws IOException {
    String date;
    synchronized (BaseHttpServer.DATE_FORMAT) {
      date = BaseHttpServer.DATE_FORMAT.format(new Date());
    }
    String type = resp.mimeType.startsWith("text/") ? resp.mimeType + "; charset=UTF-8" : resp.mimeType;
    String head = "HTTP/1.0 " + resp.status + "\r\nContent-Type: " + type + "\r\nDate: " + date
        + "\r\nConnection: close\r\n\r\n";
    out.write(head.getBytes(StandardCharsets.ISO_8859_1));
    if (resp.body != null) {
      try {
        StreamCopier.copy(resp.body, out);
      } finally {
        resp.body.close();
      }
    }
    out.flush();
  }
}
