/*
 * Navigation item showing a search over one or more members' indices, optionally narrowed to hits
 * lying inside a folder. The constructor starts the local search through SearchService and, when
 * the only member is link-like, also sends a network search request. Results arrive through
 * shouldRetry (interim) and onResults (final); within filters them, the SearchResultTree loads
 * them, and finishLoad is told whether the search is finished. onItemsChanged fills the tree's
 * pending list, and handleFinal sends invites to owners found in a network answer.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Context showing the results of a local search.
 */
public class SearchContext extends AbstractFileItem implements Searchable,
    SearchCallback2, FinalAnswerHandler, ItemListener3 {

    private SearchResultTree resultSet;

    private String query;

    private SearchService searcher;

    private HomeSection contextType;

    private ElementKey[] members;

    private boolean finished;

    private Throwable failure;

    private boolean aborted = false;
    
    private ItemKey host;
    
    private byte type;

    /** The folder whose hits are kept, those lying within it; null keeps every hit. */
    private final FolderItem2 folder;

    /**
     * Create a new item with the enclosing area available for searching.
     */
    public SearchContext(IndexManager index, ItemKey host, String query,
            HomeSection section, byte type, ElementKey... members) {
        this(index, host, query, section, type, (FolderItem2) null, members);
    }

    /** A search of the members' indices that keeps only the hits lying within the folder. */
    public SearchContext(IndexManager index, ItemKey host, String query,
            HomeSection section, byte type, FolderItem2 folder, ElementKey... members) {
        // With query "docs" the title is the localized prefix followed by ": docs"; a null query
        // adds nothing.
        super(Messages.getString("LocalSearchContext.0") + (query == null ? "" : ": " + query)); //$NON-NLS-1$
        assert members.length > 0;
        // A null query becomes an empty string, so later equals calls never meet null; an empty
        // query marks the search finished without starting anything.
        this.query = (query == null ? "" : query);
        this.type = type;
        contextType = section.toHomeSection();
        this.members = members;
        this.folder = folder;
        this.host = host;
        this.resultSet = new SearchResultTree(host.getSession());
        this.searcher = new SearchService(index, members);
        if (this.query != null && !"".equals(this.query)) {
            finished = false;
            try {
                this.failure = null;
                // A QueryException from starting the search is kept as the failure and ends the
                // search at once, so hasFailed and isSelectable both report true.
                searcher.search(this, 200L, this.query, type);
            } catch (QueryException e) {
                failure = e;
                finished = true;
            }
            // A network search is sent as well only when there is exactly one member and it is
            // link-like; this context is passed to the request sender.
            if (members != null && members.length == 1 && members[0].isLinkLike()) {
                new SearchRequestSender(Network.getInstance()).sendSearch(this, host.getAccount().getOwner(), query, (byte) 0, 0, 100, FileTypes.toFlags((byte) 5), false);
            }

        } else {
            finished = true;
        }
    }

    /**
     * Takes the items of bucket 5 of the answer, turns each into its target key and sends invites
     * through the first member's group; an empty bucket sends nothing, and a ContentException
     * drops the whole answer.
     */
    public void handleFinal(GroupTable answer) {
        try {
            EntryList<?> part = answer.getBucket((byte) 5);
            ScoredItem[] owners = part.getItems();
            if (owners.length > 0) {
                ElementKey[] toInvite = new ElementKey[owners.length];
                for (int i = 0; i < toInvite.length; i++) {
                    toInvite[i] = owners[i].getKey().getTargetKey();
                }
                ((Group2) host.getSession().lookup(members[0])).sendInvites(this, toInvite);
            }
        } catch (ContentException iv) {

        }
    }

    public AbstractFileItem getParent() {
        return NavigationState.createSectionItem(host, getType());
    }

    public boolean hasChildren() {
        return true;
    }

    /**
     * Add the given relations to the pending results.
     */
    public void onItemsChanged(Relation[] entries) {
        // An empty array leaves the pending list as it is; otherwise each relation is wrapped as
        // seen from the first member, the wrapped list replaces the whole pending list, and the
        // view reloads with the current finished state.
        if (entries.length > 0) {
            ElementKey source = members[0];
            ArrayList<AbstractLink> wrapped = new ArrayList<AbstractLink>();
            for (Relation diff : entries) {
                WrappedItem lx = new WrappedItem(resultSet, diff.getOtherMember(source));
                lx.setListener(new TypedAttribute((StorageNode) lx.resolve(), diff));
                wrapped.add(lx);
            }
            resultSet.setPending(wrapped);
            finishLoad(finished);
        }
    }

    public void onFailure(ChainedIOException iv) {
        log.warn("Could not find members", iv); //$NON-NLS-1$
    }

    public void onError(SerializableException id) {
        log.error("", id);
    }

    public String getQuery() {
        return query;
    }

    public boolean isSelectable() {
        return finished;
    }

    @Override
    public String getUrl() {
        try {
            // One member builds the URL from the folder if set, else from that member's item;
            // several members use a fixed address for contacts or groups, or the company found
            // among the members; any other section throws. A ContentException during lookup falls
            // back to the base address with the query.
            if (members.length == 1) {
                return LocationResolver.buildUrlFor(folder != null ? folder : (AbstractFileItem2) host.getSession().lookup(members[0]), getQuery(), getType2());
            } else if (getType() == HomeSection.MY_CONTACTS) {
                return LocationResolver.buildUrl("filecloud.example/Contacts", getQuery(), getType2());
            } else if (getType() == HomeSection.MY_GROUPS) {
                return LocationResolver.buildUrl("filecloud.example/Groups", getQuery(), getType2());
            } else if (getType() == HomeSection.MY_COMPANIES) {
                return LocationResolver.buildUrlFor(findCompany(), getQuery(), getType2());
            } else {
                throw new RuntimeException("Invalid list: " + ArrayUtil.toString(members) + " in " + getType());
            }
        } catch (ContentException ex) {
            return LocationResolver.buildUrl("filecloud.example", getQuery(), getType2());
        }
    }

    /**
     * Returns the role info of the first member that has one, skipping members whose lookup fails;
     * if none yields info, the last lookup error is thrown, or a new ContentException when no
     * lookup failed. Example: A has no info, B throws, C has info, so C's info is returned.
     */
    private CompanyEntity findCompany() throws ContentException {
        ContentException ex = null;
        for (ElementKey id : members) {
            try {
                CompanyEntity info = ((Group2) host.getSession().lookup(id)).getRoleInfo();
                if (info == null) {
                    continue;
                }
                return info;
            } catch (ContentException ex1) {
                ex = ex1;
            }
        }
        if (ex == null) {
            ex = new ContentException("No company found.");
        }
        throw ex;
    }

    @Override
    public ItemLocation getLocation() {
        // The facade keeps query, section, type, folder and members so the same search can be
        // rebuilt later.
        return new SearchContextFacade(getTitle(), query, contextType, type, folder, members);
    }

    /**
     * Return the search result set.
     */
    public synchronized ChildProvider getSource() {
        return resultSet;
    }
    
    @Override
    public void refresh() {
        // Pushes the current result links to the session instead of searching again.
        resultSet.pushSelection();
    }

    /**
     * Return the node collection.
     */
    public HomeSection getType() {
        return contextType;
    }

    public AbstractFileItem createChild(IndexManager manager, String query, byte type) {
        return new SearchContext(manager, host, query, getType(), type, folder, members);
    }

    public String describe() {
        // No members gives the section name; a folder gives its quoted name; a single member gives
        // that member's quoted name; otherwise, or when a lookup fails, a localized text with the
        // member count.
        if (hasNoMembers()) {
            return getType().getName();
        }
        try {
            if (folder != null) {
                return "'" + folder.getNameInfo().getName() + "'";
            }
            if (members.length == 1) {
                return "'" + ((AbstractFileItem2) host.getSession().lookup(members[0])).getNameInfo().getName() + "'";
            }
        } catch (ContentException iv) {
            // ignore
        }
        return Messages.getString("LocalSearchContext.where", members.length);
    }

    public byte getType2() {
        return type;
    }

    public boolean shouldRetry(String query, SearchResults results) {
        // Interim results are taken only while the search runs and only for the same query; they
        // replace the loaded results and the view reloads as unfinished.
        if (!finished && query.equals(this.query)) {
            resultSet.loadResults(within(results));
            finishLoad(false);
            return true;
        }
        return false;
    }

    public void abort() {
        // Marking the search finished and aborted makes later shouldRetry calls return false, and
        // the view reloads as finished.
        searcher.stop();
        finished = true;
        aborted = true;
        finishLoad(true);
    }

    public boolean isAborted() {
        return aborted;
    }

    public void onResults(String query, SearchResults results) {
        // Results for another query are ignored; matching ones replace the tree's results and end
        // the search.
        if (query.equals(this.query)) {
            finished = true;
            resultSet.loadResults(within(results));
            finishLoad(true);
        }
    }

    /** The hits lying within the folder, or all of them when the search keeps every hit. */
    private SearchResults within(SearchResults results) {
        if (folder == null) {
            return results;
        }
        // Builds a LOCAL result set holding, with its score, each hit whose resolved item lies
        // within the folder; for example, 10 hits with 3 inside the folder keep those 3.
        SearchResults kept = new SearchResults(SearchScope.LOCAL);
        for (ScoredLink hit : results.getEntries()) {
            if (new EntryLink(resultSet, hit.getLink()).resolve().isWithin(folder)) {
                kept.add(hit, hit.getScore());
            }
        }
        return kept;
    }

    public int getMemberCount() {
        // Counts documents through the searcher, not the entries of the members array.
        return searcher.countDocuments();
    }

    public boolean hasNoMembers() {
        return members == null || members.length == 0;
    }

    /**
     * Return a copy of this context using the given type.
     */
    public SearchContext withType(IndexManager manager, byte newType) {
        // The same type returns this very object; any other type builds a new context, which
        // starts a fresh search.
        if (newType == type) {
            return this;
        }
        return new SearchContext(manager, host, getQuery(), contextType, newType, folder, members);
    }

    public boolean hasFailed() {
        return failure != null;
    }

    public void onFailure(String query, Throwable failure) {
        if (query.equals(this.query)) {
            // The failure is recorded and an empty GLOBAL result set goes through onResults, which
            // ends the search and clears the loaded results.
            this.failure = failure;
            onResults(query, new SearchResults(SearchScope.GLOBAL));
        }
    }

    public Throwable getFailure2() {
        return failure;
    }
}
