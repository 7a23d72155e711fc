/*
 * Browser node for a company. It gets children through a CompanyTreeProvider, listens to the
 * company model's relation manager from construction until dispose, and describes its location as
 * a CompanyViewFactory, so the view can be rebuilt from a session.
 */
package app.ui;

/**
 * This class is used for browsing the contents of a company.
 */
public class CompanyView extends RecentTrackingNode implements
		ModelContext, ResultListener3 {

	/**
	 * Registered in the constructor; dispose must run to remove this registration.
	 */
	private RelationManager listener;

	private CompanyEntity company;

	private CompanyTreeProvider provider;

	public CompanyView(ItemKey session, CompanyEntity company) {
		super(session, company, HomeSection.MY_COMPANIES);
		this.company = company;
		this.provider = new CompanyTreeProvider(this.company);		
		listener = company.getModel()
				.getNodeSpace().getRelations();
		listener.addListener(this);
	}

	@Override
	public void dispose() {
		if (listener != null)
			listener.removeListener(this);
		super.dispose();
	}

	public boolean hasChildren() {
		return false;
	}

	@Override
	public RemoteNode getFileSystemItem() {
		return ResourceNode.wrapFolder(company);
	}

	@Override
	@Deprecated
	public FolderItem2 getLegacyItem() {
		return company;
	}

	public CompanyViewFactory createFactory() {
		return new CompanyViewFactory(getTitle(),
			getLegacyItem().getRawKey());
	}

	@Override
	public AbstractFileItem createChild(IndexManager manager, String name,
			byte type) {
		// Searches only within the keys of the company's group children, passing a fixed type
		// byte.
		return new SearchContext(manager, session, name, getType(),
				(byte) -2, AbstractLink.getKeys(company.getGroupChildren()));
	}

	/**
	 * Hands this view to the observer when one is set.
	 */
	public void reset() {
		if (getObserver() != null) {
			getObserver().accept(this);
		}
	}

	public void onResult(ElementKey id, Relation change) {
	}

	@Override
	public GroupAction createViewer(UserSession2 session) {
		return new CompanyManageAction2(session, company);
	}

	@Override
	public ElementKey getElementId() {
		return company.getElementId();
	}

	@Override
	public Session2 getModel() {
		return company.getModel();
	}

	public synchronized ChildProvider getSource() {
		return provider;
	}

	@Override
	public ItemLocation getLocation() {
		return createFactory();
	}
}
