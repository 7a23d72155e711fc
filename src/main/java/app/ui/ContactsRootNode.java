package app.ui;

/**
 * Page of all contacts, opened from a contacts group that holds only its first items; the page
 * lists the contacts in pages of the given size.
 */
public class ContactsRootNode extends ContactsPage {

	private final int pageSize;

	public ContactsRootNode(ItemKey session, int pageSize) {
		super(session);
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}
}
