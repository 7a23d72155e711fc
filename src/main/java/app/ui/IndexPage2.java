package app.ui;

import java.util.Properties;

/**
 * Start page of the status web server at "/", linking the other status pages.
 */
public class IndexPage2 extends StatusPage {

  @Override
  public String getPath() {
    return "/";
  }

  /** Every uri starts with "/", so only the bare root is answered here. */
  @Override
  public HttpResponse handle(String uri, String method, Properties header, Properties parms) {
    return uri.length() > 1 ? null : super.handle(uri, method, header, parms);
  }

  @Override
  public String getContent() {
    StringBuilder content = new StringBuilder(getHeader(true, "default")).append("\n<ul>\n");
    for (RouteHandler route : StatusHttpServer.routes.values()) {
      if (route instanceof StatusPage && route != this) {
        content.append("<li><a href=\"").append(route.getPrefix()).append("\">")
            .append(route.getPrefix()).append("</a></li>\n");
      }
    }
    return content.append("</ul>\n").append(getFooter()).toString();
  }
}
