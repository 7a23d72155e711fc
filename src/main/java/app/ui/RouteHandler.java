package app.ui;

import java.util.Properties;

/**
 * A route of the status web server; it is asked for every request whose uri starts with its
 * prefix and returns null to leave the request to the other routes.
 */
public interface RouteHandler {

  String getPrefix();

  HttpResponse handle(String uri, String method, Properties header, Properties parms);
}
