/*
 * Refreshes a menu entry each time its menu is about to show, so the entry's state is worked out
 * at display time rather than when the menu was built. Hiding the menu does nothing.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

public class ContextMenuRefreshListener implements MenuListener {
    final BaseMenuEntry refreshable;
    final TransferWindowPane pane;

    public ContextMenuRefreshListener(TransferWindowPane pane,
                                      BaseMenuEntry refreshable_) {
        this.pane = pane;
        refreshable = refreshable_;
    }

    @Override
    public void menuHidden(MenuEvent e) {
    }

    @Override
    public void menuShown(MenuEvent e) {
        refreshable.refresh();
    }
}
