package app.ui;

import java.io.InputStream;
import java.util.Properties;

/**
 * A classpath resource (style sheet, script, image) served under its own path; a missing
 * resource is left to the other routes.
 */
public class StaticResource implements RouteHandler {
  private final String path;

  public StaticResource(String path) {
    this.path = path;
  }

  @Override
  public String getPrefix() {
    return path;
  }

  @Override
  public HttpResponse handle(String uri, String method, Properties header, Properties parms) {
    InputStream in = StaticResource.class.getResourceAsStream(path);
    if (in == null) {
      return null;
    }
    return new HttpResponse("200 OK", mimeType(), in);
  }

  private String mimeType() {
    String ext = path.substring(path.lastIndexOf('.') + 1);
    switch (ext) {
      case "css":
        return "text/css";
      case "js":
        return "application/javascript";
      case "png":
        return "image/png";
      case "ico":
        return "image/x-icon";
      default:
        return "application/octet-stream";
    }
  }
}
