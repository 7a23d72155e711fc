/*
 * Presents the contacts section as a navigation item whose children come from a FriendsHomeNode
 * built for the session's group. Change notices from the relation manager or the group's listener
 * hub are turned into a refresh request to the item's observer. The constructor registers with
 * both sources, and dispose must be called to remove both. Child creation produces a search scoped
 * to the group's contacts.
 */
package app.ui;

public class ContactsPage extends AbstractFileItem implements Listener2, ResultListener3 {

    private ItemKey session;
    private RelationManager eventRegistry;
    private FriendsHomeNode model;

    /**
     * Registers with the relation manager and the group's event hub before the model exists;
     * dispose removes both listeners.
     */
    public ContactsPage(ItemKey session) {
        super(HomeSection.MY_CONTACTS.getName());
        GroupModel groupModel = session.getGroupModel();
        eventRegistry = groupModel.getRelations();
        eventRegistry.addListener(this);
        this.session = session;
        groupModel.getListeners().add(this);
        model = new FriendsHomeNode(session, groupModel);
    }

    @Override
    public void onEvent(Source source, Category category, Object obj) {
        // Every event, whatever its source or category, only asks the observer to refresh this
        // item; before an observer is set nothing happens.
        if (getObserver() != null)
            getObserver().accept(this);
    }

    public ContactsCategory createHeader() {
        return new ContactsCategory(HomeSection.MY_CONTACTS.getName());
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public void dispose() {
        // Removes the listener from the same two places the constructor added it, before the
        // superclass cleanup runs.
        eventRegistry.removeListener(this);
        session.getGroupModel().getListeners().remove(this);
        super.dispose();
    }

    @Override
    public AbstractFileItem getParent() {
        // The parent is rebuilt from the session and section type on every call rather than
        // stored.
        return NavigationState.createSectionItem(session, getType());
    }

    @Override
    public AbstractFileItem createChild(IndexManager indexManager, String s, byte mode) {
        // The search covers only the keys of the group's contacts and is tagged with this
        // section's type.
        return new SearchContext(indexManager, session, s, getType(), (byte) -2, AbstractLink.getKeys(session.getGroupModel().getContactKeys()));
    }

    @Override
    public String getUrl() {
        return "cloudstorage.example/Contacts";
    }

    public FriendsHomeNode getModel() {
        return model;
    }

    @Override
    public HomeSection getType() {
        return HomeSection.MY_CONTACTS;
    }

    @Override
    public SortOrder decodeSortMode(ViewerSettings feed) {
        return SortOrder.NAME;
    }

    @Override
    public void reset() {
        // Same refresh request as onEvent, issued when the item is reset.
        if (getObserver() != null)
            getObserver().accept(this);
    }

    @Override
    public void onResult(ElementKey elementkey, Relation relation) {

    }

    @Override
    public ItemLocation getLocation() {
        // Returns a fresh header each time.
        return createHeader();
    }

    @Override
    public ChildProvider getSource() {
        return getModel();
    }
}
