package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A click on the tray item shows the tray menu; a double click opens the main window.
 */
class TrayMenuSelectionListener extends SelectionAdapter {
    final SystrayManager manager;

    TrayMenuSelectionListener(SystrayManager manager) {
        this.manager = manager;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        manager.buildMenu();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        AppLauncher.getInstance().openLocation(null);
    }
}
