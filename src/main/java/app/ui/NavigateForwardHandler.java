/*
 * Moves the toolbar's navigation one step forward each time the widget is selected.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class NavigateForwardHandler extends SelectionAdapter {
    final LanladexToolBar toolBar;

    public NavigateForwardHandler(LanladexToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        LanladexToolBar.getNavigation(this.toolBar).goForward();
    }
}
