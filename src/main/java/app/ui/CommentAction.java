package app.ui;

public class CommentAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
		return super.init(context, ActionIdentifiers.COMMENT, viewContext);
	}

	@Override
	protected void performAction(FileSelection selection, int mods) {
		getParentContext().getSidebarHolder().setActive(null, true);
	}

	@Override
	protected boolean checkEnabled() {
		// Comments need a single live folder object without raw key flag 27 whose resolved item
		// allows commenting.
		AbstractLink item = getSelection().getSingleFolderObject();
		return item != null && !item.isDeleted() && !item.getRawKey().matchesType((byte) 27) && item.resolve().hasPermission(Permission.COMMENT);
	}

	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("misc/Fz_Comment.png");
	}
}
