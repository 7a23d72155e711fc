package app.ui;

public class GroupListAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext ci,ViewContext params) {
		return super.init(ci,ActionIds.GROUP_LIST, params);
	}
	
	@Override
	protected void performAction(FileSelection wl, int i) {
		// Opens the private group view; it has no enablement check of its own.
		FacadeApplication.getRootApp().showPrivateGroup(getShell2(), new PrivateGroupFacade(getWorkbench(),getParentContext()));
	}

	@Override
	public Action getChildren() {
		return new ImageLoader2("NEWSTYLE/group_10.png");
	}

	@Override
	public Action getDefaultMenu() {
		return new ImageLoader2("NEWSTYLE/group_16.png");
	}
}
