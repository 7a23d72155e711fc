/*
 * Refreshes a menu entry each time its menu is about to be shown, so its state is recomputed on
 * every opening; hiding the menu does nothing.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

public class MenuRefreshListener implements MenuListener {

    final BaseMenuEntry refreshable;
    final TransferWindowPane pane;

    public MenuRefreshListener(TransferWindowPane pane, BaseMenuEntry refreshable) {
        this.pane = pane;
        this.refreshable = refreshable;
    }

    @Override
    public void menuHidden(MenuEvent event) {
    }

    @Override
    public void menuShown(MenuEvent event) {
        this.refreshable.refresh();
    }
}
