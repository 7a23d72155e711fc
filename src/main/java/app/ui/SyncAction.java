package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Represents an action in a context menu.
 *
 */
public abstract class SyncAction implements SelectionListener {

    private MenuItem menuItem;

    /**
     * Returns the label text for the menu item.
     *
     * @return the label text
     */
    public abstract String getText();

    /**
     * Returns the description text for the menu item.
     *
     * @return the description text
     */
    public abstract String getToolTipText();

    /**
     * Invoked when this action shall be executed.
     */
    public abstract void execute();

    /**
     * Checks if the action is currently available.
     *
     * @return <code>true</code> if the action is available
     */
    public abstract boolean isAvailable();

    /**
     * Runs the specified action when the menu item selection is done from
     * the keyboard.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // Keyboard activation runs the same path as a mouse selection, so both end in execute().
        widgetSelected(e);
    }

    /**
     * Runs the specified menu action when the menu selection item is done
     * from the mouse.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        execute();
    }

    /**
     * Creates the menu item and adds it to the specified menu.
     * <p>
     * Note: The method creates the menu item with the label text which is
     * available when this method is called.
     *
     * @param menu the parent menu to add the item
     * @return an instance of this action
     */
    public SyncAction createItem(Menu menu) {
        // With a null menu no item is created, but the action is still returned so callers can
        // collect it.
        if (menu != null) {
            menuItem = new MenuItem(menu, SWT.NONE);
            // The label is read only here; a changed getText() shows up only after the item is
            // disposed and created again.
            menuItem.setText(getText());
            menuItem.addSelectionListener(this);
        }
        return this;
    }

    /**
     * Lets subclasses supply an item built another way, such as a separator, so that dispose()
     * still removes it.
     */
    protected void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void dispose() {
        // Safe to call repeatedly: the field is cleared after disposal, and later calls do nothing
        // until an item exists again.
        if (menuItem != null) {
            menuItem.dispose();
            menuItem = null;
        }
    }
}
