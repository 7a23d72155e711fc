/*
 * Store contract keyed by Path: put, get and remove an EntryInfo, list the child names under a
 * path, and close the store.
 */
package app.ui;

import java.util.Collection;

public interface ItemStore {
	void putItem(Path path, EntryInfo stat) throws DatabaseException;
	EntryInfo getItem(Path path) throws DatabaseException;
	Collection<FileName> getChildren(Path path) throws DatabaseException;
	void removeItem(Path path) throws DatabaseException;
	void close();
}
