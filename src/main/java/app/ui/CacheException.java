/*
 * Checked exception without state, thrown by the cache's discard path.
 */
package app.ui;

public class CacheException extends Exception {
}
