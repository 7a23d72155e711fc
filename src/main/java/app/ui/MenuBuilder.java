/*
 * Thin wrapper that forwards each menu-building call to a MenuBuilder2 created around the given
 * SWT Menu. Apart from an enabled flag that starts false, it keeps no state of its own.
 */
package app.ui;

import org.eclipse.swt.widgets.Menu;

public class MenuBuilder {
    private MenuBuilder2 menuManager;
    boolean enabled;

    public MenuBuilder(Menu menu) {
        menuManager = new MenuBuilder2(menu);
        enabled = false;
    }

    public void addSeparator() {
        menuManager.addSeparator();
    }

    public void addItem(MenuCommandModel command) {
        menuManager.addPrimaryCommandIfEnabled(command);
    }

    /**
     * Check items and toggle items both go through addPrimaryIfEnabled, so MenuBuilder2 receives
     * them the same way.
     */
    public void addCheckItem(MenuAction item) {
        menuManager.addPrimaryIfEnabled(item);
    }

    public void addSubmenu(MenuAction item) {
        menuManager.addSecondary(item);
    }

    public void addRadioItem(MenuAction item) {
        menuManager.addTertiary(item);
    }

    public void addToggleItem(MenuAction item) {
        menuManager.addPrimaryIfEnabled(item);
    }

    /**
     * Forwards the command to MenuBuilder2's secondary command add; removeEntry below forwards to
     * the tertiary one.
     */
    public void removeItem(MenuCommandModel command) {
        menuManager.addSecondaryCommandIfEnabled(command);
    }

    public void removeEntry(MenuCommandModel command) {
        menuManager.addTertiaryCommandIfEnabled(command);
    }

    public boolean isReady() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
