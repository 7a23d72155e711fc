package app.ui;

import java.util.Properties;

/**
 * A status page whose whole HTML is getContent(); status pages are also written into the status
 * zip.
 */
public abstract class StatusPage extends HtmlPageHandler {

  public abstract String getContent();

  @Override
  public HttpResponse serve(String uri, String method, Properties header, Properties parms) {
    return new HttpResponse("200 OK", "text/html", getContent());
  }
}
