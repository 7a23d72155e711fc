/*
 * Signs out on a double-click: it logs a debug line, then runs the sign-out action with a null
 * context. That action is reached by casting the view's listener to MenuProvider.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class StatusBarLogoutListener extends MouseAdapter {
	final StatusBar statusBar;

	public StatusBarLogoutListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		statusBar.getLogger().debug("Double click log out !!!");
		((MenuProvider) StatusBar.getView(statusBar).getListener()).getNavigator().getItemProvider().getSignOutAction(null).execute();
	}
}
