/*
 * Menu action bound to the public-group title; it opens the public group dialog with a new
 * PublicGroupFacade built from the workbench and parent context.
 */
package app.ui;

public class GroupDetailsAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext ci,ViewContext params) {
		return super.init(ci,ActionIdentifiers.GROUP_ADD_PUBLIC_GROUP_TITLE, params);
	}
	
	@Override
	protected void performAction(FileSelection wl, int i) {
		FacadeApplication.getRootApp().showPublicGroup(getShell(), new PublicGroupFacade(getWorkbench(),getParentContext()));
	}

	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("NEWSTYLE/group_10.png");
	}

	@Override
	public ImageSource getDefaultMenu() {
		return new ResourceIcon("NEWSTYLE/group_16.png");
	}

}
