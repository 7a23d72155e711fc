/*
 * Item group that collects access grants as wrapped child nodes and reports itself busy at 200
 * children. When looked up, it produces a contacts root page built from the owning node's session
 * and the stored page size.
 */
package app.ui;

class LimitedItemList extends ItemGroup {

    public void addItem(ModelContext modelcontext, AccessGrant grant) {
        // Each grant becomes a WrappedItem keyed by the grant's key id, with the grant held in a
        // ConfirmationValue.
        getChildren().add(ResourceNode.wrapNode(new WrappedItem(modelcontext, grant.getKeyId(), new ConfirmationValue(grant))));
    }

    @Override
    public int getFirstIndex() {
        // The first index reported equals the current child count.
        return getChildren().size();
    }

    @Override
    public boolean isBusy() {
        // With 200 or more children the group counts as busy.
        return getChildren().size() >= 200;
    }

    @Override
    public int getLastIndex() {
        return 200;
    }

    public AbstractFileItem createPage(ItemFactory factory) {
        return new ContactsRootNode(owner.session, pageSize);
    }

    @Override
    public BrowsableItem findItem(ItemFactory factory) {
        // Each lookup creates a new page rather than returning a stored one.
        return createPage(factory);
    }

    public LimitedItemList(FriendsHomeNode owner, String title, int pageSize) {
        super(title);
        this.owner = owner;
        this.pageSize = pageSize;
    }

    private final int pageSize;
    final FriendsHomeNode owner;
}
