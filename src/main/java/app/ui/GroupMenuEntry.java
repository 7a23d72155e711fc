/*
 * Shows a MenuCommandModel as a cascade item whose drop-down contains one entry per child action.
 * While the group is enabled, every opening rebuilds the drop-down: menuShown disposes the
 * previous child items and buildChildren creates new ones. Children come from an array captured at
 * the first build. Dynamic groups also build their children right away in the constructor.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class GroupMenuEntry extends MenuEntry implements MenuListener {
    private final MenuCommandModel group;
    private final MenuItem menuItem;
    private final Menu menu;
    private MenuEntry[] childEntries;
    private MenuAction[] children;
    private final int style;

    public GroupMenuEntry(Menu parent, MenuCommandModel action, int style) {
        super(action);
        this.group = action;
        this.style = style;
        menuItem = new MenuItem(parent, SWT.CASCADE);
        menuItem.setText(group.getName());
        Image img = getImage();
        if (img != null) menuItem.setImage(img);
        // The drop-down is created on the parent menu's shell and attached to this cascade item.
        menu = new Menu(parent.getShell(), SWT.DROP_DOWN);
        menuItem.setMenu(menu);
        // A disabled group gets no listener, so its drop-down is never rebuilt when it opens.
        if (group.isEnabled()) menu.addMenuListener(this);
        else menuItem.setEnabled(false);

        // A non-dynamic group has no children until its first opening.
        if (this.group.isDynamic()) buildChildren();
    }

    @Override
    public void menuHidden(MenuEvent e) {
    }

    @Override
    public void menuShown(MenuEvent e) {
        disposeChildren();
        buildChildren();
    }

    private void buildChildren() {
        // The child actions and the entry array are fetched only once, and later rebuilds reuse
        // them. Items the group returns afterwards therefore never appear. A null item list gives
        // zero entries.
        if (childEntries == null) {
            children = group.getItems();
            childEntries = new MenuEntry[(children == null) ? 0 : children.length];
        }

        // Submenu models become ActionMenuItem entries that follow enabled state, and everything
        // else goes through MenuEntry.create. Either path can leave a null slot.
        for (int i = 0; i < childEntries.length; i++)
            if (children[i] instanceof MenuSubmenuModel)
                childEntries[i] = ActionMenuItem.createToggleItem(menu, (MenuSubmenuModel) children[i], style);
            else childEntries[i] = create(menu, children[i], style);
    }

    private void disposeChildren() {
        // Only the widgets are disposed; the slots keep the old entries until buildChildren
        // overwrites them. Null slots are skipped.
        if (childEntries != null)
            for (int i = 0; i < childEntries.length; i++)
                if (childEntries[i] != null) childEntries[i].getMenuItem().dispose();
    }

    @Override
    protected MenuItem getMenuItem() {
        return menuItem;
    }
}
