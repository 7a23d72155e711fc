/*
 * Looks up text resources by name, singly or as a list, and reports whether lookup is enabled.
 */
package app.ui;

import java.util.List;

public interface ResourceFinder {
   TextResource findResource(String name);

   List<TextResource> findResources(String name);

   boolean isEnabled();
}
