/*
 * Result model for a search that holds a list of loaded results and a list of pending entries and
 * serves both as children, pending first. loadResults replaces the loaded list from search
 * results, setPending replaces the pending list, and refresh and pushSelection send the current
 * links to the session.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Model storing results of local search.
 */
public class SearchResultTree implements ModelContext, ChildProvider {
    private ArrayList<AbstractLink> ownChildren;

    private ArrayList<AbstractLink> pendingChildren;

    private Session2 context;

    /**
     * Create a new model with the given context.
     */
    public SearchResultTree(Session2 context) {
        this.context = context;
        this.ownChildren = new ArrayList<AbstractLink>();
        this.pendingChildren = new ArrayList<AbstractLink>();
    }

    public Session2 getModel() {
        return context;
    }

    public FolderType getContext() {
        return null;
    }

    protected void setPending(ArrayList<AbstractLink> pendingChildren) {
        this.pendingChildren = pendingChildren;
    }

    public ArrayList<AbstractLink> getAllChildren() {
        // Both lists are read into locals first, so the rest of the method works on one pair even
        // if a setter replaces a field meanwhile.
        ArrayList<AbstractLink> own = ownChildren;
        ArrayList<AbstractLink> pending = pendingChildren;
        if (pending.isEmpty()) {
            // With nothing pending, the loaded list itself is returned rather than a copy.
            return own;
        }

        ArrayList<AbstractLink> result = new ArrayList<AbstractLink>(own.size() + pending.size());
        // Pending entries come before loaded ones; 2 pending and 3 loaded give 5 children, the 2
        // pending first.
        result.addAll(pending);
        result.addAll(own);
        return result;
    }

    public FolderView2[] listChildren(boolean sorted) {
        return ItemGroup.wrap(getAllChildren());
    }

    public ElementKey getElementId() {
        return null;
    }

    public int countChildren() {
        // Counts only loaded results; pending entries are left out.
        return ownChildren.size();
    }

    /**
     * Load the given search results into the tree.
     */
    protected void loadResults(SearchResults results) {
        ScoredLink[] entries = results.getEntries();
        ArrayList<AbstractLink> children = new ArrayList<AbstractLink>(entries.length);
        for (ScoredLink lx : entries) {
            // Hits whose link is a RecordEntry become an ItemLink2 on the resolved folder node;
            // other hits become an EntryLink on the link itself.
            if (lx.getLink() instanceof RecordEntry) {
                AbstractFileItem2 node = new EntryLink(this, lx.getNode()).resolve();
                children.add(new ItemLink2((FolderItem2) node, (RecordEntry) lx.getLink()));
            } else {
                children.add(new EntryLink(this, lx.getLink()));
            }
        }
        // The new list replaces the old one, so results from an earlier call are dropped.
        this.ownChildren = children;
    }

    /**
     * Push the current selection to the session.
     */
    protected void pushSelection() {
        ArrayList<AbstractLink> links = ownChildren;
        Link3[] selected = new Link3[links.size()];
        for (int i = 0; i < selected.length; i++) {
            // Each loaded child is cast to EntryLink to read its link data; only the third
            // argument of updateEntries is filled.
            selected[i] = ((EntryLink) links.get(i)).getLinkData();
        }
        context.getSession().updateEntries(null, null, selected);
    }

    public void refresh() {
        // A ContentException stops the pass; groups already sent to the session stay sent.
        try {
            ArrayList<Link3> links = new ArrayList<Link3>();
            ArrayList<ElementKey> entries = null;
            ElementKey target = null;
            // Target links are gathered for the final call; other links are grouped by the owner
            // of the item they resolve to, and a group is sent whenever the owner changes. Owners
            // A, A, B send A with two keys, then the last call sends B with one key plus all
            // target links; with no other links, the last call passes null owner and keys.
            for (FolderView2 g : listChildren(true)) {
                for (FileNode3 d : g.getChildren()) {
                    if (d instanceof ResourceNode) {
                        AbstractLink lv = ((ResourceNode) d).getNativeItem();
                        if (lv instanceof TargetLink) {
                            links.add(((TargetLink) lv).getLinkData());
                        } else if (target == null) {
                            target = lv.resolve().getOwner();
                            entries = new ArrayList<ElementKey>();
                            entries.add(lv.getLinkKey());
                        } else if (target.equals(lv.resolve().getOwner())) {
                            entries.add(lv.getLinkKey());
                        } else {
                            getModel().getSession().updateEntries(target, entries, null);
                            target = lv.resolve().getOwner();
                            entries = new ArrayList<ElementKey>();
                            entries.add(lv.getLinkKey());
                        }
                    }
                }
            }
            getModel().getSession().updateEntries(target, entries, links.toArray(new Link3[links.size()]));
        } catch (ContentException ex) {
        }
    }
}
