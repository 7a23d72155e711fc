/*
 * Connects a SearchView to the browser state for searching within the current section. Queries are
 * applied either by opening a child node or by passing live input to the view manager. A localized
 * placeholder for each section also serves as the empty-query marker. The enabled flag caches
 * whether the current node is a search result and is refreshed on every dispatchUpdate.
 */
package app.ui;

public class SearchFacade extends RefreshController<SearchView> {

    private BrowserContext facade;
    /**
     * True while a Searchable node was current at the last dispatchUpdate.
     */
    private boolean enabled;

    public SearchFacade(BrowserContext facade) {
        this.facade = facade;
    }

    /**
     * Ignores null, empty text and the placeholder, so the placeholder itself is never searched
     * for.
     */
    public void applyQuery(String query) {
        if (query != null && query.length() > 0 && !query.equals(getDefaultQuery())) {
            facade.getBrowserState().openChild(query);
        }
    }

    /**
     * Unlike applyQuery, this passes empty text through and fails with NullPointerException on
     * null.
     */
    public void applyQueryInput(String query) {
        if (!query.equals(getDefaultQuery())) {
            facade.getViewManager().setSearchQuery(query);
        }
    }

    public String getToolTipText() {
        HomeSection type = facade.getBrowserState().getSection();
        switch (type) {
        case MY_FILES:
            return Messages.getString("SearchFacade.1");
        case MY_CONTACTS:
            return Messages.getString("SearchFacade.2");
        case MY_GROUPS:
            return Messages.getString("SearchFacade.3");
        default:
            return Messages.getString("SearchFacade.5");
        }
    }

    public String getDefaultQuery() {
        HomeSection type = facade.getBrowserState().getSection();
        return Messages.getString("SearchFacade.search", type.getName());
    }

    public boolean isSearchEnabled() {
        HomeSection type = facade.getBrowserState().getSection();
        switch (type) {
        case MY_ROOF_DEVICES:
            return false;
        default:
            return true;
        }
    }

    public void setQuery2(String query) {
        getListener().setQuery(query);
    }

    /**
     * Between leaving search results and the next dispatchUpdate, enabled can still be true, so
     * null is returned instead of the placeholder.
     */
    public String getQuery() {
        AbstractFileItem item = facade.getBrowserState().getCurrentNode();
        if (item instanceof Searchable) {
            return ((Searchable) item).getQuery();
        }
        if (enabled) {
            return null;
        }
        return getDefaultQuery();
    }

    public boolean isSearchMode() {
        return facade.getBrowserState().getCurrentNode() instanceof Searchable;
    }

    /**
     * Aborts only when a search is active, and reload also restores the section. Focus and the
     * update happen in every case.
     */
    public void clearSearch(boolean reload) {
        AbstractFileItem currentView = facade.getBrowserState().getCurrentNode();
        if (currentView instanceof Searchable) {
            ((Searchable) currentView).abort();
            if (reload) {
                facade.getBrowserState().restoreSection();
            }
        }
        facade.getViewManager().getListener().grabFocus();
        scheduleUpdate();
    }

    @Override
    public void dispatchUpdate() {
        enabled = facade.getBrowserState().getCurrentNode() instanceof Searchable;
        super.dispatchUpdate();
    }

    /**
     * The task reads the listener again when it runs, because the view may have been detached by
     * then.
     */
    public void refresh() {
        FacadeApplication.asyncExecWidget(getListener() == null ? null : getListener().getControl(), new SearchRefreshTask(this));
    }

}
