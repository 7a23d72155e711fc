/*
 * Builds the shell's menu bar as a row of cascade items, each with its own drop-down filled by
 * ContextMenus. Every drop-down is filled once when it is built. A listener then clears and
 * refills it whenever it is shown, so its contents reflect the state at the moment of opening. The
 * preference level decides which of the list and folder menus appears. The edit menu comes last
 * and uses an inline listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class MainMenuBuilder {
    public MainMenuBuilder(Shell shell, ContextMenus contextMenus) {
        // The bar is installed on the shell immediately; each block below adds one top-level
        // cascade item.
        Menu mb = new Menu(shell, SWT.BAR);
        shell.setMenuBar(mb);
        MenuItem mi;
        Menu menu;

        mi = new MenuItem(mb, SWT.CASCADE);
        mi.setText(Messages.getString("WinActionBundler.3"));
        menu = new Menu(shell, SWT.DROP_DOWN);
        // The first fill gives the menu content before its first opening; the listener then
        // refills it every time it is shown.
        contextMenus.fillMainMenu(menu, null);
        mi.setMenu(menu);
        menu.addMenuListener(new FirstBundleMenuListener(this, contextMenus, menu));

        mi = new MenuItem(mb, SWT.CASCADE);
        mi.setText(Messages.getString("WinActionBundler.4"));
        menu = new Menu(shell, SWT.DROP_DOWN);
        contextMenus.fillSecondaryMenu(menu, null);
        mi.setMenu(menu);
        menu.addMenuListener(new SecondBundleMenuListener(this, contextMenus, menu));

        mi = new MenuItem(mb, SWT.CASCADE);
        mi.setText(Messages.getString("WinActionBundler.5"));
        menu = new Menu(shell, SWT.DROP_DOWN);
        contextMenus.fillContextMenu(menu, null);
        mi.setMenu(menu);
        menu.addMenuListener(new ThirdBundleMenuListener(this, contextMenus, menu));

        mi = new MenuItem(mb, SWT.CASCADE);
        mi.setText(Messages.getString("WinActionBundler.5.5"));
        menu = new Menu(shell, SWT.DROP_DOWN);
        contextMenus.fillShareMenu(menu, null);
        mi.setMenu(menu);
        menu.addMenuListener(new FourthBundleMenuListener(this, contextMenus, menu));

        // Level 1 adds the list menu and level 0 adds the folder menu. The two checks cannot both
        // pass, and any other level adds neither. The service is queried separately for each
        // check.
        if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
            mi = new MenuItem(mb, SWT.CASCADE);
            mi.setText(Messages.getString("MacActionBundler.6"));
            menu = new Menu(shell, SWT.DROP_DOWN);
            contextMenus.fillListMenu(menu, null);
            mi.setMenu(menu);
            menu.addMenuListener(new MacBundleMenuListener(this, contextMenus, menu));
        }
        if (FacadeApplication.getService(Preferences.class).getLevel() == 0) {
            mi = new MenuItem(mb, SWT.CASCADE);
            mi.setText(Messages.getString("WinActionBundler.6"));
            menu = new Menu(shell, SWT.DROP_DOWN);
            contextMenus.fillFolderMenu(menu, null);
            mi.setMenu(menu);
            menu.addMenuListener(new MenuShownListener2(this, contextMenus, menu));
        }

        mi = new MenuItem(mb, SWT.CASCADE);
        mi.setText(Messages.getString("WinActionBundler.7"));
        // This variable is final so the anonymous listener can capture it; the reused menu
        // variable is reassigned and could not be captured.
        final Menu editMenu = new Menu(shell, SWT.DROP_DOWN);
        contextMenus.fillEditMenu(editMenu, null);
        mi.setMenu(editMenu);
        editMenu.addMenuListener(new MenuAdapter() {
            @Override
            public void menuShown(MenuEvent e) {
                // Clears and refills the edit menu, as the named listeners do for the other menus.
                contextMenus.clearMenu(editMenu);
                contextMenus.fillEditMenu(editMenu, null);
            }
        });

    }

}
