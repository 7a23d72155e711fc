/*
 * Menu listener that calls refresh on its entry every time the menu is shown, so the entry
 * reflects current state at display time. The hide event is ignored.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

public class MenuRefreshListener2 implements MenuListener {
    final BaseMenuEntry refreshable;
    final TransferWindowPane pane;

    public MenuRefreshListener2(TransferWindowPane pane,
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
