/*
 * Location for the files home section. It recreates a FilesFolder from a session key, using the
 * node space's user as the account.
 */
package app.ui;

class FilesFolderSpec extends ItemLocation {
	protected FilesFolderSpec(String name) {
		super(name);
	}
	
	public FilesFolder createView(ItemKey session) {
		return new FilesFolder(session, session.getSession().getNodeSpace().getUser());
	}

	@Override
	public HomeSection getType() {
		return HomeSection.MY_FILES;
	}
	
	@Override
	public AbstractFileItem createItem(ItemKey key) {
		return createView(key);
	}

}
