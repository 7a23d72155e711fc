/*
 * Runs the given refresher each time the menu it listens to is about to show, so its state is
 * current before the user sees it; hiding the menu triggers nothing.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

public class MenuRefreshListener3 implements MenuListener {

final Refreshable2 refresher;
final TransferWindowPane pane;


public MenuRefreshListener3(TransferWindowPane pane, Refreshable2 worker) {
    super();
    this.pane = pane;
    this.refresher = worker;
}

@Override
public void menuHidden(MenuEvent e) {

}

@Override
public void menuShown(MenuEvent e) {
    refresher.refresh();
}
}
