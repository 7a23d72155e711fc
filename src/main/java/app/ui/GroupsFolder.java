/*
 * Home-section item for groups. The constructor registers with the node space's relation manager
 * and listener list and builds the GroupsHomeChildren that supplies its children; dispose undoes
 * both registrations. Relation events, model events and reset all just pass this item to the
 * observer when one is set.
 */
package app.ui;

public class GroupsFolder extends AbstractFileItem implements Listener2, ResultListener3 {
	
	private ItemKey session;
	private RelationManager listenerHub;
	private GroupsHomeChildren home;

	public GroupsFolder(ItemKey session) {
		super(HomeSection.MY_GROUPS.getName());
		this.session = session;
		GroupModel source = session.getSession().getNodeSpace();
		this.listenerHub = source.getRelations();
		listenerHub.addListener(this);
		source.getListeners().add(this);
		home = new GroupsHomeChildren(source);
	}
	
	
	@Override
	public void onEvent(Source source, Category category, Object data) {
		if (getObserver() != null) {
			getObserver().accept(this);
		}
	}

	public GroupsFolderSpec createSpec() {
		return new GroupsFolderSpec(HomeSection.MY_GROUPS.getName());
	}
	
	@Override
	public AbstractFileItem getParent() {
		return NavigationState.createSectionItem(session, getType());
	}
	
	@Override
	public AbstractFileItem createChild(IndexManager items, String key, byte edge) {
		// Children are reached through a search context over the keys of the node space's
		// children; hasChildren is always false.
		return new SearchContext(items, session, key, getType(), (byte) -2, 
				  AbstractLink.getKeys(session.getSession().getNodeSpace().getChildren()));
	}
	
	@Override
	public boolean hasChildren() {
		return false;
	}
	
	@Override
	public void dispose() {
		// Both the relation listener and the contact-source registration made in the constructor
		// are removed here.
		listenerHub.removeListener(this);
		// Looks the node space up again through the session, so removal only takes effect if this
		// is the same object the constructor registered with.
		session.getSession().getNodeSpace().getListeners().remove(this);
		super.dispose();
	}
	
	@Override
	public String getUrl() {
		return "cloudstore.example/Groups";
	}
	
	public GroupsHomeChildren getHome() {
		return home;
	}
	
	@Override
	public HomeSection getType() {
		return HomeSection.MY_GROUPS;
	}
	
	@Override
	public SortOrder decodeSortMode(ViewerSettings view) {
		return SortOrder.NAME;
	}
	
	@Override
	public void onResult(ElementKey entity, Relation relation) {
	}
	
	@Override
	public void reset() {
		if (getObserver() != null) {
			getObserver().accept(this);
		}
	}
	
	@Override
	public ItemLocation getLocation() {
		return createSpec();
	}
	
	@Override
	public ChildProvider getSource() {
		return getHome();
	}

}
