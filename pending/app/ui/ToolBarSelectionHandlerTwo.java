package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The up button opens the parent of the current folder.
 */
public class ToolBarSelectionHandlerTwo extends SelectionAdapter {
    final LanladexToolBar bar;

    public ToolBarSelectionHandlerTwo(LanladexToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        LanladexToolBar.getNavigation(bar).goUp();
    }
}
