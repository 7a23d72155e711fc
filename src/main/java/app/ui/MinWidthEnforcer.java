/*
 * A queued task that keeps the first child of a ContainerPane's main container at least 112 pixels
 * wide by shrinking the detail pane. It sets the detail pane's GridData width hint and lays the
 * container out again, and it does nothing once the pane is disposed.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.ContainerPane;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;

public class MinWidthEnforcer implements Runnable {
    final ContainerPane container;

    public MinWidthEnforcer(ContainerPane pane) {
        this.container = pane;
    }

    @Override
    public void run() {
        if (!this.container.isDisposed()) {
            Rectangle bounds = ContainerPane.getMainContainer(this.container).getChildren()[0].getBounds();
            if (bounds.width < 112) {
                bounds.width = 112;
                Rectangle containerBounds = ContainerPane.getMainContainer(this.container).getBounds();
                Rectangle detailBounds = ContainerPane.getDetailPane(this.container).getBounds();
                Rectangle sashBounds = ContainerPane.getSash(this.container).getBounds();
                // The getBounds results are copies, so only the width hint and layout move the
                // widgets. The detail pane's right edge, capped at the container width, stays
                // fixed while its left edge follows the widened child and sash. Example: container
                // 600, child 0..80, sash 5, detail at 85 with width 515 gives detail x 117 and
                // width 483.
                int min = Math.min(detailBounds.x + detailBounds.width, containerBounds.width);
                detailBounds.x = bounds.x + bounds.width + sashBounds.width;
                detailBounds.width = min - detailBounds.x;
                ((GridData) ContainerPane.getDetailPane(this.container).getLayoutData()).widthHint = detailBounds.width;
                ContainerPane.getMainContainer(this.container).layout();
            }

        }
    }
}
