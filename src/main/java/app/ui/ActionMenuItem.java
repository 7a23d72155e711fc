/*
 * Wraps a MenuSubmenuModel in a menu item and keeps that item's enabled flag in step with the
 * model. The only way to create one is createToggleItem, which turns an SWT construction failure
 * into a logged null instead of an exception.
 */
package app.ui;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Menu;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Menu item bound to a MenuSubmenuModel that follows the action's enabled state through an
 * EnabledListener registered at construction.
 */
public class ActionMenuItem extends BaseMenuEntry implements EnabledListener {
    private static final Logger log = LoggerFactory.getLogger(ActionMenuItem.class);

    private ActionMenuItem(Menu parent, MenuSubmenuModel action, int mask) {
        super(parent, action, mask);
        // The listener is registered only after the superclass constructor has created the item,
        // because onEnabledChanged reaches it through getMenuItem.
        action.setListener(this);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Enabled changes that arrive after the item is disposed are ignored.
        if (!getMenuItem().isDisposed()) getMenuItem().setEnabled(enabled);
    }

    public static MenuEntry createToggleItem(Menu parent, MenuSubmenuModel action, int mask) {
        try {
            return new ActionMenuItem(parent, action, mask);
        } catch (SWTError e) {
            log.error(action.toString(), e);
            return null;
        }
    }
}
