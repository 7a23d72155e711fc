/*
 * Reconciles the subtree at a path between two stores, filtered by a matcher, and may stop on
 * interruption.
 */
package app.ui;

public interface Syncer {

    void sync(Path path, EntryMatcher matcher) throws InterruptedException, BackupException;
}
