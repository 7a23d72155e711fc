/*
 * Rebuilds the menu each time it is shown: the content handler first clears it and then fills it
 * as a folder menu, so items never pile up from earlier showings.
 */
package app.ui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener2 extends MenuAdapter {

    final ContextMenus contentHandler;
    final Menu menu;
    final MainMenuBuilder owner;

    MenuShownListener2(MainMenuBuilder mainMenuBuilder, ContextMenus contentHandler, Menu menu) {
        this.owner = mainMenuBuilder;
        this.contentHandler = contentHandler;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent menuevent) {
        this.contentHandler.clearMenu(this.menu);
        this.contentHandler.fillFolderMenu(this.menu, null);
    }
}
