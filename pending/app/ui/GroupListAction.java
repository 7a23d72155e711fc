package app.ui;

public class GroupListAction extends MenuItemModel {

	@Override
	public MenuItemModel bindContext(ActionContext ci,ActionParams params) {
		return super.init(ci,ActionIds.GROUP_LIST, params);
	}
	
	@Override
	protected void performAction(ActionTarget wl, int i) {
		// Opens the private group view; it has no enablement check of its own.
		ServiceLocator.getRootApp().open(getShell2(), new PrivateGroupFacade(getWorkbench(),getParentContext()));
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
