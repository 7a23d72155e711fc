/*
 * Named matcher that exposes its filter and can test with another.
 */
package app.ui;

public interface FilterChain extends EntryMatcher {
	String getName();
	EntryFilter getFilter();

	boolean acceptsWith(app.ui.SyncItem item, app.ui.Path path, EntryFilter filter);
}
