package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Pseudo-folder that lists, one page at a time, the stored file contents the usage check found
 * without an item in the tree. Each one is shown as an earlier version, which can be removed.
 */
public class PagedFilesNode extends AbstractFileItem implements PagedItems, ModelContext, ChildProvider {

	private final ItemKey session;
	private final PagedLoader loader;
	private final int page;
	private final PagedFolder pager;

	public PagedFilesNode(ItemKey session, PagedLoader loader, int page) {
		super(Messages.getString("PagedFilesNode.Title"));
		this.session = session;
		this.loader = loader;
		this.page = page;
		pager = new PagedFolder(getName(), loader.pageSize);
		loadItems();
	}

	/** Contents already checked or removed are left out. */
	private void loadItems() {
		List<AbstractLink> items = new ArrayList<AbstractLink>();
		try {
			for (CacheKey key : loader.getPage(page)) {
				if (!key.isCancelled()) {
					items.add(new EarlierVersionItem(this, key));
				}
			}
		} catch (SerializableException e) {
			setFailure(e);
		}
		pager.setChildren(items);
	}

	@Override
	public Session2 getModel() {
		return session.getSession();
	}

	@Override
	public ElementKey getElementId() {
		return ElementKey.ONE_MINUS_NINE;
	}

	@Override
	public ChildProvider getSource() {
		return this;
	}

	@Override
	public String getUrl() throws ContentException {
		return getParent().getUrl();
	}

	@Override
	public HomeSection getType() {
		return HomeSection.MY_FILES;
	}

	@Override
	public ItemLocation getLocation() {
		return new ItemLocation(getName()) {
			@Override
			public HomeSection getType() {
				return HomeSection.MY_FILES;
			}

			@Override
			public AbstractFileItem createItem(ItemKey key) {
				return new PagedFilesNode(key, loader, page);
			}
		};
	}

	@Override
	public AbstractFileItem getParent() {
		return NavigationState.createSectionItem(session, getType());
	}

	@Override
	public boolean hasChildren() {
		return !isEmpty();
	}

	/** The pages are not indexed, so a search opens the section. */
	@Override
	public AbstractFileItem createChild(IndexManager indexManager, String name, byte kind) {
		return NavigationState.createSectionItem(session, getType());
	}

	@Override
	public FolderView2[] listChildren(boolean reload) {
		return new FolderView2[] { pager };
	}

	@Override
	public int countChildren() {
		return pager.getPageSize();
	}

	@Override
	public FolderType getContext() {
		return null;
	}

	@Override
	public void refresh() {
		loadItems();
		finishLoad(true);
	}

	@Override
	public boolean isFirstPage() {
		return page == 0;
	}

	@Override
	public boolean isLastPage() {
		return page >= getPageCount() - 1;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public int getPageCount() {
		return loader.getPageCount();
	}

	@Override
	public AbstractFileItem getFirstItem() {
		return getItemAt(0);
	}

	@Override
	public AbstractFileItem getItemAt(int index) {
		return new PagedFilesNode(session, loader, index);
	}

	@Override
	public AbstractFileItem getLastItem() {
		return getItemAt(getPageCount() - 1);
	}

	@Override
	public boolean isEmpty() {
		return pager.getPageSize() == 0;
	}
}
