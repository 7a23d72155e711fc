/*
 * Contract for filters that test an item at a path.
 */
package app.ui;

public interface EntryFilter {
	boolean isActive();
	boolean isRecursive();
	boolean accepts(SyncItem item, Path path);
}
