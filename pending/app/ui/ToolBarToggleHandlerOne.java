package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Switches to the thumbnail view when its radio item becomes selected; the deselect event is ignored.
 */
public class ToolBarToggleHandlerOne extends SelectionAdapter {
    final LanladexToolBar bar;

    public ToolBarToggleHandlerOne(LanladexToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (LanladexToolBar.getThumbItem(bar).getSelection()) {
            LanladexToolBar.getView(bar).getActionFactory().getThumbnailViewAction(null).execute();
        }
    }
}
