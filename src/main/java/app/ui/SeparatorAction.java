/*
 * A menu action that adds a separator line instead of a clickable item, and does nothing when
 * executed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * An action to create a separator in the menu.
 *
 */
public class SeparatorAction extends SyncAction {

    private BrowserContext context;

    public SeparatorAction(BrowserContext context) {
        this.context = context;
    }

    public SeparatorAction addSeparator(Menu menu) {
        if (menu != null) {
            setMenuItem(new MenuItem(menu, SWT.SEPARATOR));
        }
        return this;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void execute() {
        // nothing
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getToolTipText() {
        return "";
    }

    /**
     * Delegating here lets refreshActions recreate the separator like any other action, since
     * isAvailable is always true; a null menu creates nothing and still returns this.
     */
    @Override
    public SyncAction createItem(Menu menu) {
        return addSeparator(menu);
    }
}
