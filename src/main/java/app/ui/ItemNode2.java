package app.ui;

/**
 * Browser node over a folder of the cloud model. The folder's node gives the children, and a
 * change of the folder tells the observer.
 */
public class ItemNode2 extends AbstractFileItem implements Listener2 {

	protected final ItemKey session;
	private final FolderItem2 folder;
	private final HomeSection type;

	public ItemNode2(ItemKey session, FolderItem2 folder) {
		this(session, folder, sectionOf(folder));
	}

	public ItemNode2(ItemKey session, FolderItem2 folder, HomeSection type) {
		this(session, folder, type, folder.getNameString());
	}

	public ItemNode2(ItemKey session, FolderItem2 folder, HomeSection type, String name) {
		super(name);
		this.session = session;
		this.folder = folder;
		this.type = type;
		folder.getListeners().add(this);
	}

	/**
	 * Waits up to 3000 ms for the folder to load, so its name can be read, and makes the node for
	 * it; a company opens as a company view, the groups root of a section as that section's home.
	 * Without a section the folder's own one is taken.
	 */
	public static AbstractFileItem createNodeFor(ItemKey session, FolderItem2 folder, HomeSection section)
			throws ContentException, InterruptedException {
		folder.waitFor(3000);
		if (folder instanceof CompanyEntity) {
			return new CompanyView(session, (CompanyEntity) folder);
		}
		if (folder instanceof GroupModel && section != null) {
			return NavigationState.createSectionItem(session, section);
		}
		return new ItemNode2(session, folder, section != null ? section : sectionOf(folder));
	}

	/** A node over another folder of the same session, shown in the given section. */
	public ItemNode2 withTarget(FolderItem2 target, HomeSection section) {
		return new ItemNode2(session, target, section);
	}

	/** Company folders belong to the companies, other group folders to the groups, the rest to the files. */
	static HomeSection sectionOf(FolderItem2 folder) {
		if (folder.isCompanyView()) {
			return HomeSection.MY_COMPANIES;
		}
		return folder.isInGroup() ? HomeSection.MY_GROUPS : HomeSection.MY_FILES;
	}

	@Override
	public void onEvent(Source source, Category category, Object data) {
		if (getObserver() != null) {
			getObserver().accept(this);
		}
	}

	@Override
	public ChildProvider getSource() {
		return ResourceNode.wrapFolder(folder);
	}

	@Override
	@Deprecated
	public FolderItem2 getLegacyItem() {
		return folder;
	}

	@Override
	public String getUrl() throws ContentException {
		return folder.getCanonicalUrl(true);
	}

	@Override
	public HomeSection getType() {
		return type;
	}

	@Override
	public ItemLocation getLocation() {
		return new FolderSpec(getName(), type, folder.getKey());
	}

	/** The node of the folder above; a folder at the top of its tree goes up to its section. */
	@Override
	public AbstractFileItem getParent() throws ContentException {
		FolderItem2 parent = folder.getParentItem();
		if (parent == null || parent == folder) {
			return NavigationState.createSectionItem(session, type);
		}
		return new ItemNode2(session, parent, type);
	}

	@Override
	public boolean hasChildren() {
		return folder.hasChildren();
	}

	/** A search within this folder, in the index of its tree; a folder inside the tree keeps the hits within it. */
	@Override
	public AbstractFileItem createChild(IndexManager indexManager, String name, byte kind) {
		FolderItem2 within = folder.getRawKey().equals(folder.getOwner()) ? null : folder;
		return new SearchContext(indexManager, session, name, getType(), kind, within, folder.getOwner());
	}

	@Override
	public void dispose() {
		folder.getListeners().remove(this);
		super.dispose();
	}

	/** Location of a folder node: the folder is looked up again by its key when the node is rebuilt. */
	static class FolderSpec extends ItemLocation {
		private final HomeSection type;
		private final KeyPair key;

		FolderSpec(String name, HomeSection type, KeyPair key) {
			super(name);
			this.type = type;
			this.key = key;
		}

		@Override
		public HomeSection getType() {
			return type;
		}

		/** Null when the key no longer names a folder. */
		@Override
		public AbstractFileItem createItem(ItemKey host) {
			Source entry = host.getSession().getEntryByRef(key);
			return entry instanceof FolderItem2 ? new ItemNode2(host, (FolderItem2) entry, type, getName()) : null;
		}
	}
}
