package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The back button moves the navigation one step back in its history.
 */
public class BackSelectionListener extends SelectionAdapter {
    final LanladexToolBar bar;

    public BackSelectionListener(LanladexToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        LanladexToolBar.getNavigation(bar).goBack();
    }
}
