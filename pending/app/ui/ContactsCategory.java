package app.ui;

/**
 * Location for the contacts home section; every call creates a fresh ContactsItem.
 */
class ContactsCategory extends ItemLocation {

	protected ContactsCategory(String name) {
		super(name);
	}

	@Override
	public AbstractFileItem createItem(Session2 session) {
		return new ContactsItem(session);
	}
	
	@Override
	public HomeSection getType() {
		return HomeSection.MY_CONTACTS;
	}

}
