package app.ui;

import com.lanladex.presentation.browser.panes.comment.MetaDataPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * When the pane's parent changes size, the header icon text is fitted again and the pane laid out
 * anew.
 */
public class MetaResizeListener extends ControlAdapter {
    final MetaDataPane pane;
    final IconLoader icons;

    public MetaResizeListener(MetaDataPane pane, IconLoader icons) {
        this.pane = pane;
        this.icons = icons;
    }

    @Override
    public void controlResized(ControlEvent e) {
        if (pane.isDisposed()) {
            return;
        }
        icons.scheduleUpdate();
        pane.layout(true);
    }
}
