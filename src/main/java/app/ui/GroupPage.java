/*
 * Pages through a group's items in chunks of 100. The constructor registers with the group's
 * listeners and fills a PagedFolder, and finishLoad refills it. Navigation methods build new
 * GroupPage instances at other page numbers, and getLocation captures the same parameters in a
 * GroupPageSpec so the page can be rebuilt.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Pseudo-folder for paging large groups.
 * 
 *
 */
public class GroupPage extends ItemNode2 implements PagedItems, ModelContext, ChildProvider {

	private Group2 group;
	private ElementKey sortField;
	private PagedFolder pager;
	private int page;
	private int total;
	private boolean reverse;
	private boolean hasMore;

	public GroupPage(ItemKey session, Group2 g, ElementKey sortField, int page, int total) {
		// The section is groups when the group has no role info and companies otherwise. The name
		// joins the group name and the sort member's name.
		this(session, g.getRoleInfo() == null? HomeSection.MY_GROUPS: HomeSection.MY_COMPANIES,
				g, g.getNameString() + " - " + g.getMemberById(sortField).getName(), sortField, page, total, true);
	}
	
	public GroupPage(ItemKey session, HomeSection type, 
			Group2 g, String name, ElementKey sortField, int page, int total, boolean reverse) {
		super(session, g, type, name);
		this.reverse = reverse;
		group = g;
		this.sortField = sortField;
		this.total = total;
		this.page = page;
		group.getListeners().add(this);
		pager = new PagedFolder(name, 100);
		loadItems();
	}
	
	@Override
	public Session2 getModel() {
		return group.getModel();
	}
	
	private void loadItems() {
		ArrayList children = new ArrayList();
		try {
			if (sortField == null) {
				hasMore = false;
				for (Role mr: group.getMemberCollection()) {
					// With no sort field, every member's items are collected at offset page*100
					// (page 2 starts at 200), and hasMore is true if any member reports more.
					hasMore |= group.collectItemsLimited(this, children, mr.getEntry(), reverse, page * 100, 100);
				}
			} else {
				hasMore = group.collectItemsLimited(this, children, sortField, reverse, page * 100, 100);
			}
		} catch (ContentException ex) {
			//stay empty
		}
		// A ContentException leaves whatever was collected before it.
		pager.setChildren(children);
	}
	
	@Override
	protected void finishLoad(boolean max) {
		loadItems();
		super.finishLoad(max);
	}
	
	@Override
	public boolean hasChildren() {
		return true;
	}
	
	@Override
	public AbstractFileItem getParent() {
		return new GroupNode2(session, group);
	}
	
	@Override
	public ItemLocation getLocation() {
		return new GroupPageSpec(getName(), getType(), group.getRawKey(), sortField, page, total, reverse);
	}
	
	@Override
	public ChildProvider getSource() {
		return this;
	}
	
	@Override
	public void refresh() {
		//refresh group listing
		group.refresh();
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
	public ElementKey getElementId() {
		return ElementKey.ONE_MINUS_NINE;
	}
	
	@Override
	public FolderView2[] listChildren(boolean retry) {
		return new FolderView2[] { pager };
	}
	
	@Override
	public AbstractFileItem getFirstItem() {
		if (isEmpty()) {
			// When isEmpty holds, the target wraps around the page count. For example, total 350
			// gives 3 pages, so page 4 leads to page 4 % 3 + 1 = 2; with fewer than 100 items it
			// goes to page 1.
			int pages = total / 100;
			if (pages == 0) {
				return getItemAt(1);
			} else {
				return getItemAt((page % pages) + 1);
			}
		} else {
			return getItemAt(page + 1);
		}
	}
	
	@Override
	public int getPage() {
		return page;
	}
	
	@Override
	public AbstractFileItem getItemAt(int pos) {
		return new GroupPage(session, getType(), group, this.getName(), sortField, pos, total, reverse);
	}
	
	@Override
	public AbstractFileItem getLastItem() {
		return getItemAt(page - 1);
	}

	@Override
	public int getPageCount() {
		int minus = isFirstPage()? page + 1: page;
		// Example: total 250 on page 0 with isFirstPage true gives max(2, 1) + 1 = 3.
		return Math.max((total - 1)  / 100, minus) + 1;
	}
	
	@Override
	public boolean isFirstPage() {
		return hasMore || isEmpty();
	}

	@Override
	public boolean isLastPage() {
		return page > 0;
	}
	
	@Override
	public boolean isEmpty() {
		return group.getKey().equals(ElementKey.PARSED_KEY_1);
	}
	
}
