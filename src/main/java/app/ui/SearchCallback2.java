/*
 * Callback for searches: whether to retry on incomplete indices, final results, and failures.
 */
package app.ui;

public interface SearchCallback2 {

    public boolean shouldRetry(String query, SearchResults searchResults);

    public void onResults(String query, SearchResults searchResults);

    public void onFailure(String query, Throwable cause);
}
