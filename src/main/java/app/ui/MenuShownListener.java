/*
 * Rebuilds a popup each time SWT shows it: it clears the existing items, then fills through a new
 * ReadOnlyMenuState with no view context.
 */
package app.ui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {

    final Menu shownMenu;
    final ContextMenus contextMenus;

    MenuShownListener(ContextMenus contextMenus, Menu menu) {

        this.contextMenus = contextMenus;
        this.shownMenu = menu;
    }

	@Override
	public void menuShown(MenuEvent e) {
		contextMenus.clearMenu(shownMenu);
		contextMenus.fillMenuItems(new ReadOnlyMenuState(shownMenu), null);
	}
}
