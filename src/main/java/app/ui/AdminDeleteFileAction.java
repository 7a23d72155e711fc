/*
 * A menu action whose label comes from the message bundle; its enabled check always returns false
 * and its perform step does nothing.
 */
package app.ui;

public class AdminDeleteFileAction extends MenuAction {

	@Override
	public MenuAction bindContext(final BrowserContext parent, final ViewContext t) {
		return super.init(parent, Messages.getString("AdminDeleteFileAction.0"), t);
	}

	@Override
	protected void performAction(final FileSelection object, final int mode) {
	}

	@Override
	protected boolean checkEnabled() {
		return false;
	}
}
