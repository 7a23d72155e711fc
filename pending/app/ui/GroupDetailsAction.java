package app.ui;

public class GroupDetailsAction extends MenuItemModel {

	@Override
	public MenuItemModel bindContext(ActionContext ci,ActionParams params) {
		return super.init(ci,ActionIds.GROUP_DETAILS, params);
	}
	
	@Override
	protected void performAction(ActionTarget wl, int i) {
		// Opens the public group view with the current parent context.
		ServiceLocator.getRootApp().open(getShell2(), new PublicGroupFacade(getWorkbench(),getParentContext()));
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
