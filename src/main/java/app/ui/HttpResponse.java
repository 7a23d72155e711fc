package app.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Answer of the status web server: status line, MIME type and body.
 */
public class HttpResponse {
  public final String status;
  public final String mimeType;
  public final InputStream body;

  public HttpResponse(String status, String mimeType, InputStream body) {
    this.status = status;
    this.mimeType = mimeType;
    this.body = body;
  }

  /** The text is sent as UTF-8. */
  public HttpResponse(String status, String mimeType, String text) {
    this(status, mimeType, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
  }
}
