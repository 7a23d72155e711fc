package app.ui;

public class GroupDetailsAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext ci,ViewContext params) {
		return super.init(ci,ActionIds.GROUP_DETAILS, params);
	}
	
	@Override
	protected void performAction(FileSelection wl, int i) {
		// Opens the public group view with the current parent context.
		FacadeApplication.getRootApp().showPublicGroup(getShell2(), new PublicGroupFacade(getWorkbench(),getParentContext()));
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
