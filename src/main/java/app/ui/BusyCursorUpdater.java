/*
 * Switches the shell cursor between a system busy cursor and none. Navigation with neither back
 * nor forward history counts as busy, except at preference level 1, which never does.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class BusyCursorUpdater {
	
	private Shell shell;
	private NavigationFacade session;
	
	public BusyCursorUpdater(Shell shell, NavigationFacade session) {
		this.shell = shell;
		this.session = session;
	}
	
	public boolean isBusy() {
		if (FacadeApplication.getService(Preferences.class).getLevel() == 1)
			return false;
		
		return !(this.session.canGoBack() || this.session.canGoForward());
	}
	
	public void refresh() {
		final boolean busy = isBusy();
		// A non-null cursor means busy is shown, so setCursor runs only when that differs from the
		// busy state.
		if (shell.getCursor() != null != busy) {
			if (busy) {
				if (FacadeApplication.getService(Preferences.class).getLevel() == 1){
					shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				}else{
		    		shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
				}
			} else {
				shell.setCursor(null);
			}
		}
	}
}
