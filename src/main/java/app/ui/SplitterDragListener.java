/*
 * Handles sash selection between the main container's first child and a ContainerPane's detail
 * pane. It moves the boundary by the sash's requested shift while keeping both sides at least 225
 * pixels wide. When a side would fall below that, it pins that side at 225, snaps event.x to the
 * clamped edge and sets doit to false. When applied, the detail width becomes the GridData width
 * hint and is passed to ViewerSettings.setThreshold before the container is laid out again.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.ContainerPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;

public class SplitterDragListener extends SelectionAdapter {
    final ViewerSettings splitCallback;
    final ContainerPane container;

    public SplitterDragListener(ContainerPane pane, ViewerSettings settings) {
        this.container = pane;
        this.splitCallback = settings;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        Rectangle bounds = ContainerPane.getMainContainer(this.container).getChildren()[0].getBounds();
        Rectangle detailBounds = ContainerPane.getDetailPane(this.container).getBounds();
        Rectangle sashBounds = ContainerPane.getSash(this.container).getBounds();
        // invalid uses the widths before this move, so a layout already under the minimum is
        // always re-applied.
        boolean invalid = bounds.width < 225 || detailBounds.width < 225;
        int totalWidth = detailBounds.x + detailBounds.width - bounds.x;
        int delta = event.x - sashBounds.x;
        bounds.width += delta;
        detailBounds.x += delta;
        detailBounds.width -= delta;
        if (detailBounds.width < 225) {
            // Example: child 0..300, a 5-pixel sash at 300 and detail at 305 with width 300 give a
            // total of 605. A drag to 450 would leave detail 150, so the child becomes 605-225-5 =
            // 375 and detail sits at 380 with width 225.
            bounds.width = totalWidth - 225 - sashBounds.width;
            detailBounds.x = bounds.x + bounds.width + sashBounds.width;
            detailBounds.width = 225;
            event.x = bounds.x + bounds.width;
            event.doit = false;
        }

        if (bounds.width < 225) {
            bounds.width = 225;
            detailBounds.x = bounds.x + bounds.width + sashBounds.width;
            detailBounds.width = totalWidth - bounds.width - sashBounds.width;
            event.x = bounds.x + bounds.width;
            event.doit = false;
        }

        // Apart from the invalid case, the change is applied only when the move was not clamped
        // and event.detail is not 1.
        if (invalid || event.doit && event.detail != 1) {
            ((GridData) ContainerPane.getDetailPane(this.container).getLayoutData()).widthHint = detailBounds.width;
            this.splitCallback.setThreshold(detailBounds.width);
            ContainerPane.getMainContainer(this.container).layout();
        }
    }
}
