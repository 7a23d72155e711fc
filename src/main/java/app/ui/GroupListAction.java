/*
 * Menu action bound to the private-group title; it opens the private group dialog with a new
 * PrivateGroupFacade built from the workbench and parent context.
 */
package app.ui;

public class GroupListAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext ci,ViewContext params) {
		return super.init(ci,ActionIdentifiers.GROUP_ADD_PRIVATE_GROUP_TITLE, params);
	}
	
	@Override
	protected void performAction(FileSelection wl, int i) {
		FacadeApplication.getRootApp().showPrivateGroup(getShell(), new PrivateGroupFacade(getWorkbench(),getParentContext()));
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
