/*
 * Switches the toolbar's view to thumbnails when the thumbnail item is selected.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.LanladexToolBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ThumbnailViewHandler extends SelectionAdapter {
    final LanladexToolBar toolBar;

    public ThumbnailViewHandler(LanladexToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs only when the thumbnail item ends up selected; an event that leaves it unselected
        // does nothing.
        if (LanladexToolBar.getThumbItem(this.toolBar).getSelection()) {
            LanladexToolBar.getView(this.toolBar).getActionFactory().getThumbnailViewAction(null).execute();
        }
    }
}
