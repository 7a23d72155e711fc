/*
 * View contract a SearchFacade drives with query text and refresh requests.
 */
package app.ui;

public interface SearchView extends RefreshListener2 {

    public abstract void setQuery(String query);

    public abstract void refresh();

}
