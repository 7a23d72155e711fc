/*
 * Home-section node for the user's files. It reports no children and builds a new FilesFolderSpec
 * each time its location is requested.
 */
package app.ui;

public class FilesFolder extends RecentTrackingNode {

	public FilesFolder(ItemKey session, StorageNode account) {
		super(session, account, HomeSection.MY_FILES);
	}
	
	public FilesFolderSpec createSpec() {
		return new FilesFolderSpec(HomeSection.MY_FILES.getName());
	}
	
	@Override
	public boolean hasChildren() {
		return false;
	}
	
	@Override
	public ItemLocation getLocation() {
		return createSpec();
	}
}
