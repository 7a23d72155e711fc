/*
 * Shows a pop-up menu on a Shell of its own and tears that shell down once the menu hides. The
 * entries constructor adds one entry per action and displays the menu immediately. The created
 * entries are not kept, because the menu's items hold them.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class PopupMenu implements MenuListener {
    Shell shell = new Shell();
    private Menu menu;

    public PopupMenu() {
        menu = new Menu(shell, SWT.POP_UP);
        // Registers for hide events so the private shell is torn down when the pop-up closes.
        menu.addMenuListener(this);
    }

    public PopupMenu(MenuAction[] entries, int iconSize) {
        this();
        // Null actions add nothing, because MenuEntry.create returns null for them.
        for (int i = 0; i < entries.length; i++) MenuEntry.create(menu, entries[i], iconSize);
        show();
    }

    public Menu getMenu() {
        return menu;
    }

    public void show() {
        menu.setVisible(true);
    }

    @Override
    public void menuHidden(MenuEvent e) {
        // Disposal goes through FacadeApplication.asyncExecWidget with a ShellDisposeRunnable,
        // rather than disposing the shell directly inside the hide event.
        dispose();
    }

    private void dispose() {
        FacadeApplication.asyncExecWidget(shell, new ShellDisposeRunnable(this));
    }

    @Override
    public void menuShown(MenuEvent e) {
    }

}
