/*
 * Contract for deciding whether an item at a path is accepted.
 */
package app.ui;

public interface EntryMatcher {
	boolean accept(app.ui.SyncItem item, app.ui.Path path);
}
