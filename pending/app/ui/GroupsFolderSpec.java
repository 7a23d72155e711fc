package app.ui;

/**
 * Location for the groups home; every call creates a new GroupsFolder.
 */
class GroupsFolderSpec extends ItemLocation {
	protected GroupsFolderSpec(String name) {
		super(name);
	}
	
	@Override
	public AbstractFileItem createItem(ItemKey key) {
		Session2 session = key.getSession();
		return new GroupsFolder(session);
	}
	
	@Override
	public HomeSection getType() {
		return HomeSection.MY_GROUPS;
	}

}
