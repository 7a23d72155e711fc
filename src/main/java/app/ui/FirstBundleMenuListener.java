/*
 * Rebuilds the main drop-down from scratch each time it opens.
 */
package app.ui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class FirstBundleMenuListener extends MenuAdapter {
    final MainMenuBuilder owner;
    final ContextMenus handler;
    final Menu menu;

    FirstBundleMenuListener(MainMenuBuilder owner, ContextMenus handler, Menu menu) {
        super();
        this.owner = owner;
        this.handler = handler;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Clearing first stops the refill from appending a second copy of every item.
        handler.clearMenu(menu);
        handler.fillMainMenu(menu, null);
    }
}
