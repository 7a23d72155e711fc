package app.ui;

/**
 * Menu item that opens the welcome tour in the root app.
 */
public class WelcomeTourAction extends MenuItemModel {
	
	public WelcomeTourAction() {
	}
	
	@Override
	public MenuItemModel bindContext(ActionContext context, ActionParams params) {
		return super.init(context, "Welcome tour", params);
	}
    
	@Override
    public void performAction(ActionTarget target, int modifiers) {
		ServiceLocator.getRootApp().show(getShell2());
	}
}
