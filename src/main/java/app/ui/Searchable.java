/*
 * Search that reports its query text and can be stopped through abort.
 */
package app.ui;

public interface Searchable {
    String getQuery();
    void abort();
}
