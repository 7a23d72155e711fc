/*
 * Saved form of a GroupPage that keeps the group key, sort field, page, total, direction and
 * section. createItem looks the group up again in the session by that key and builds a fresh
 * GroupPage.
 */
package app.ui;

class GroupPageSpec extends ItemLocation {
	
	private final ElementKey parentType;
	private final ElementKey sortField; 
	private final int total;
	private final int page;
	private final boolean reverse;
	private final HomeSection kind;
	
	protected GroupPageSpec(String name, HomeSection kind, ElementKey parentType, ElementKey sortField, int page, int total, boolean reverse) {
		super(name);
		this.parentType = parentType;
		this.sortField = sortField;
		this.page = page;
		this.total = total;
		this.kind = kind;
		this.reverse = reverse;
	}

	@Override
	public HomeSection getType() {
		return kind;
	}
	
	@Override
	public AbstractFileItem createItem(ItemKey key) {
		Session2 session = key.getSession();
		return new GroupPage(key, kind, (Group2) session.getEntryByRef(new KeyPair(parentType)), 
				this.getName(), sortField, page, total, reverse);
	}

}
