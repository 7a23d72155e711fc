package app.ui;

import java.util.Properties;

/**
 * Answer of the status web server when no route serves the request.
 */
class NotFoundHandler {

  HttpResponse handle(String uri, String method, Properties header, Properties parms) {
    return new HttpResponse("404 Not Found", "text/plain", "Not Found");
  }
}
