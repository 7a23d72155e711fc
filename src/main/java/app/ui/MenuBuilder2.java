/*
 * Adds items to an SWT menu in order while collapsing separators. addSeparator only marks a
 * separator as pending, and reserveSlot creates it just before the next real item. Primary,
 * secondary and tertiary variants create push, check and radio items respectively. Submenu models
 * go through ActionMenuItem.createToggleItem and other actions through BaseMenuEntry.create, while
 * command models become GroupMenuEntry objects that are returned to the caller.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class MenuBuilder2 {
    public MenuBuilder2(Menu parent) {
        this.parent = parent;
        this.itemCount = 0;
        this.separatorPending = false;
    }

    private void addItem(MenuAction model, int location) {
        reserveSlot();
        BaseMenuEntry.create(parent, model, location);
    }

    private void addSubmenuItem(MenuSubmenuModel model, int location) {
        reserveSlot();
        ActionMenuItem.createToggleItem(parent, model, location);
    }

    private GroupMenuEntry createItem(MenuCommandModel model, int location) {
        reserveSlot();
        return new GroupMenuEntry(parent, model, location);
    }

    public void addSeparator() {
        // Separators are ignored until an item has been added, so the menu built here never starts
        // with one.
        if (itemCount > 0) {
            separatorPending = true;
        }
    }

    private void reserveSlot() {
        // Counting restarts at 1 after a separator. Example: item, separator, separator, item
        // gives a count of 1, then a single pending flag, then one separator and a count of 1
        // again. A separator with no item after it is never created.
        if (separatorPending) {
            separatorPending = false;
            new MenuItem(parent, SWT.SEPARATOR);
            itemCount = 1;
        } else {
            ++itemCount;
        }
    }

    public void addPrimary(MenuAction model) {
        if (model != null) {
            if (model instanceof MenuSubmenuModel) {
                addSubmenuItem((MenuSubmenuModel) model, SWT.PUSH);
            } else {
                addItem(model, SWT.PUSH);
            }
        }
    }

    public void addSecondary(MenuAction model) {
        if (model != null) {
            if (model instanceof MenuSubmenuModel) {
                addSubmenuItem((MenuSubmenuModel) model, SWT.CHECK);
            } else {
                addItem(model, SWT.CHECK);
            }
        }
    }

    public void addTertiary(MenuAction model) {
        if (model != null) {
            if (model instanceof MenuSubmenuModel) {
                addSubmenuItem((MenuSubmenuModel) model, SWT.RADIO);
            } else {
                addItem(model, SWT.RADIO);
            }
        }
    }


    /**
     * Adds through addItem only when the model reports itself available; a null or unavailable
     * model adds nothing.
     */
    public void addPrimaryIfEnabled(MenuAction model) {
        if (model != null) {
            if (model.isAvailable()) {
                addItem(model, SWT.PUSH);
            }
        }
    }

    public GroupMenuEntry addPrimaryCommandIfEnabled(MenuCommandModel model) {
        // Returns null when the model is null or unavailable, so callers must check the result.
        return (model != null && model.isAvailable()) ? createItem(model, SWT.PUSH) : null;
    }

    public GroupMenuEntry addSecondaryCommandIfEnabled(MenuCommandModel model) {
        return (model != null && model.isAvailable()) ? createItem(model, SWT.CHECK) : null;
    }

    public GroupMenuEntry addTertiaryCommandIfEnabled(MenuCommandModel model) {
        return (model != null && model.isAvailable()) ? createItem(model,
                SWT.RADIO) : null;
    }

    public GroupMenuEntry addPrimaryCommand(MenuCommandModel model) {
        // Adds regardless of availability, returning null only for a null model.
        return model != null ? createItem(model, SWT.PUSH) : null;
    }

    public GroupMenuEntry addTertiaryCommand(MenuCommandModel model) {
        return model != null ? createItem(model, SWT.RADIO) : null;
    }

    public GroupMenuEntry addSecondaryCommand(MenuCommandModel model) {
        return model != null ? createItem(model, SWT.CHECK) : null;
    }

    private Menu parent;

    private int itemCount;

    private boolean separatorPending;
}
