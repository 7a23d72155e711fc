/*
 * Moves the toolbar's navigation one step back each time the widget is selected.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class NavigateBackHandler extends SelectionAdapter {
    final LanladexToolBar toolBar;

    public NavigateBackHandler(LanladexToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        LanladexToolBar.getNavigation(this.toolBar).goBack();
    }
}
