/*
 * Menu action labelled Welcome tour whose action hides this action's shell as a dialog through the
 * root application.
 */
package app.ui;

public class WelcomeTourAction extends MenuAction {
	
	public WelcomeTourAction() {
	}
	
	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext params) {
		return super.init(context, "Welcome tour", params);
	}
    
	@Override
    public void performAction(FileSelection target, int modifiers) {
		FacadeApplication.getRootApp().hideDialog(getShell());
	}
}
