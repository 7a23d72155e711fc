package app.ui;

import com.lanladex.presentation.browser.panes.comment.MetaDataPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Control;

/**
 * Shows the hand cursor over a link or action in the comment text.
 */
public class MetaHoverListener implements MouseMoveListener {
    final MetaDataPane pane;

    public MetaHoverListener(MetaDataPane pane) {
        this.pane = pane;
    }

    public void mouseMove(MouseEvent e) {
        Control control = (Control) e.widget;
        control.setCursor(MetaDataPane.dataAt(pane, e) == null ? null : control.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    }
}
