package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Fits the scrolled area to its pane on resize: the content keeps the pane's width and takes the
 * height it needs at that width, scrolling vertically.
 */
class ResizeListener implements Listener {
    final ScrollableLoginDialog dialog;
    final Composite scrollPane;
    final ScrolledComposite scroll;
    final Composite content;

    ResizeListener(ScrollableLoginDialog dialog, Composite scrollPane, ScrolledComposite scroll, Composite content) {
        this.dialog = dialog;
        this.scrollPane = scrollPane;
        this.scroll = scroll;
        this.content = content;
    }

    @Override
    public void handleEvent(Event event) {
        Rectangle area = scrollPane.getClientArea();
        scroll.setBounds(area);
        int width = scroll.getClientArea().width;
        Point size = content.computeSize(width, SWT.DEFAULT);
        content.setSize(width, size.y);
    }
}
