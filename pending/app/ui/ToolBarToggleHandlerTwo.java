package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Switches to the detail view when its radio item becomes selected; the deselect event is ignored.
 */
public class ToolBarToggleHandlerTwo extends SelectionAdapter {
    final LanladexToolBar bar;

    public ToolBarToggleHandlerTwo(LanladexToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (LanladexToolBar.getDetailsItem(bar).getSelection()) {
            LanladexToolBar.getView(bar).getActionFactory().getDetailViewAction(null).execute();
        }
    }
}
