package app.ui;

/**
 * Node at the top of a home section, over the section's folder. Its name is the section's, and
 * going up from it opens the section anew.
 */
public abstract class RecentTrackingNode extends ItemNode2 {

	public RecentTrackingNode(ItemKey session, FolderItem2 folder, HomeSection type) {
		super(session, folder, type, type.getName());
	}

	@Override
	public AbstractFileItem getParent() {
		return NavigationState.createSectionItem(session, getType());
	}
}
