/*
 * Saved location for a search that holds the query, section, type, folder filter and members;
 * createItem rebuilds a SearchContext from them with the host's index manager, and that
 * constructor starts the search anew.
 */
package app.ui;

/**
 * Wrapper to initiate a local search context.
 */
public class SearchContextFacade extends ItemLocation {
    private final String query;

    private final byte type;

    private final ElementKey[] members;

    private final FolderItem2 folder;

    private final HomeSection contextType;

    /**
     * Create a new node with the given query and members.
     */
    protected SearchContextFacade(String title, String query, HomeSection contextType, byte type, FolderItem2 folder, ElementKey[] members) {
        super(title);
        this.folder = folder;
        this.query = query;
        this.type = type;
        this.contextType = contextType;
        // The members array is stored as passed, so the rebuilt context receives this same array.
        this.members = members;
    }

    public HomeSection getType() {
        return contextType;
    }

    public AbstractFileItem createItem(ItemKey host) {
        return new SearchContext(host.getIndexManager(), host, query, contextType, type, folder, members);
    }
}
