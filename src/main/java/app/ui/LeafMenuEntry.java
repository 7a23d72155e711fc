/*
 * Turns a NoOpAction into a separator item with no text, image or listener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class LeafMenuEntry extends MenuEntry {
    private final MenuItem menuItem;

    public LeafMenuEntry(NoOpAction action, Menu parent) {
        super(action);
        // The item is created in the constructor, so getMenuItem never returns null.
        menuItem = new MenuItem(parent, SWT.SEPARATOR);
    }

    @Override
    protected MenuItem getMenuItem() {
        return menuItem;
    }

}
