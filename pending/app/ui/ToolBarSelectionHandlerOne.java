package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The forward button moves the navigation one step forward in its history.
 */
public class ToolBarSelectionHandlerOne extends SelectionAdapter {
    final LanladexToolBar bar;

    public ToolBarSelectionHandlerOne(LanladexToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        LanladexToolBar.getNavigation(bar).goForward();
    }
}
