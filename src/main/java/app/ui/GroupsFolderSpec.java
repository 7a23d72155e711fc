/*
 * Location for the groups home section; each createItem call builds a new GroupsFolder.
 */
package app.ui;

class GroupsFolderSpec extends ItemLocation {
	protected GroupsFolderSpec(String name) {
		super(name);
	}
	
	@Override
	public AbstractFileItem createItem(ItemKey key) {
		return new GroupsFolder(key);
	}
	
	@Override
	public HomeSection getType() {
		return HomeSection.MY_GROUPS;
	}

}
