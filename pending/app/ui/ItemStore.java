package app.ui;

import java.util.Collection;

/**
 * Per-path stat and child names kept in a database; every access may throw DatabaseException.
 */
public interface ItemStore {
	void writeStat(Path path, EntryInfo stat) throws DatabaseException;
	EntryInfo readStat(Path path) throws DatabaseException;
	Collection<FileName> listChildren(Path path) throws DatabaseException;
	void deleteEntry(Path path) throws DatabaseException;
	void close();
}
