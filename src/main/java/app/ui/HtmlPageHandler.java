package app.ui;

import java.util.Properties;

/**
 * An HTML page of the status web server, routed under its path; the pages share one header and
 * footer.
 */
public abstract class HtmlPageHandler implements RouteHandler {

  public abstract String getPath();

  public abstract HttpResponse serve(String uri, String method, Properties header, Properties parms);

  @Override
  public String getPrefix() {
    return getPath();
  }

  @Override
  public HttpResponse handle(String uri, String method, Properties header, Properties parms) {
    return serve(uri, method, header, parms);
  }

  /**
   * The page head with the default style sheet and the named one; withLoader adds the page loader
   * script.
   */
  protected String getHeader(boolean withLoader, String style) {
    return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n"
        + "<link rel=\"icon\" href=\"/lanladex-favicon.ico\">\n"
        + "<link rel=\"stylesheet\" href=\"/default.css\">\n"
        + "<link rel=\"stylesheet\" href=\"/" + style + ".css\">\n"
        + (withLoader ? "<script src=\"/lanladexHttpLoader.js\"></script>\n" : "")
        + "</head>\n<body>\n<img src=\"/lanladex-status-header.png\" alt=\"\">\n";
  }

  protected String getFooter() {
    return "\n</body>\n</html>\n";
  }
}
