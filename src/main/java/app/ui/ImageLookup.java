package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Named images, each built for a given Display. registerImage records where a key's data lives
 * before it is loaded.
 */
public interface ImageLookup {

   void addImage(Display display, String key);

   boolean isPresent(String key);

   void registerImage(String key, String path, String ivec, String ekPart);

   void clearImages();

   Image loadImage(Display display, String key, int requestFlags);

   void removeImage(Display display, String key);

   boolean isAvailable(String key);

   void prepareImage(Display display, String key, boolean preloading);

   /**
    * Opens a URL or path with the program the system associates with it. Unless directlyIfUrl is
    * set, a name without a scheme is taken as an http address.
    */
   void launchUrl(Display display, String url, boolean directlyIfUrl);

   /**
    * Opens the share on the given host in the system file browser, connecting as user first when
    * a user is given.
    */
   void openNetworkShare(String host, String share, String user, String password);

   /**
    * Opens the web page logged in as the given user; a host, when given, replaces the URL's host.
    */
   void openWithLogin(String url, String host, String user, String password);
}
