package app.ui;

/**
 * Location for the contacts home section; every call creates a fresh ContactsPage.
 */
class ContactsCategory extends ItemLocation {

	protected ContactsCategory(String name) {
		super(name);
	}

	@Override
	public AbstractFileItem createItem(ItemKey key) {
		return new ContactsPage(key);
	}
	
	@Override
	public HomeSection getType() {
		return HomeSection.MY_CONTACTS;
	}

}
