package app.ui;

import com.lanladex.presentation.browser.context.SharingStatusPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/** 
 * MenuDetectListener that creates and displays a popup menu when opened.
 */
public class SharingStatusMenuListener implements MenuDetectListener {

    final SharingStatusPane statusPane;
    final LocationField host;
    private Menu currentMenu;

    /**
     * Constructs a menu detect listener that on menu detect sets a popup menu with an item
     * copying the link of the sharing status to the clipboard.
     * 
     * @param statusPane the {@link SharingStatusPane} whose link is copied
     * @param host the {@link LocationField} the popup menu is set on
     */
    public SharingStatusMenuListener(SharingStatusPane statusPane, LocationField host) {
        this.statusPane = statusPane;
        this.host = host;
    }

    @Override
    public void menuDetected(MenuDetectEvent e) {
        // A fresh menu is built on each menu detect and parented to the host's label, so text and
        // icon reflect the current status pane.
        Menu menu = new Menu(host.getLabel());
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(DialogMessages.getCopyLinkText());
        item.setImage(SharingStatusPane.getCopyIcon(statusPane).getImage());
        // The copied link is looked up when the item is selected, not when this menu is built.
        item.addSelectionListener(new CopyToClipboardListener(this));
        host.setMenu(menu);
        if (currentMenu != null && !currentMenu.isDisposed()) {
            currentMenu.dispose();
        }
        currentMenu = menu;
    }
}
