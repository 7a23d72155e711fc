/*
 * Chooses the tree's context menu each time one is requested: none over the header or empty space,
 * and over a row the pane's ActionMenu, first pointed at that row's sync info and refreshed.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TreeMenuListener implements Listener {
    final SyncOverviewPane2 pane;

    TreeMenuListener(SyncOverviewPane2 pane) {
        this.pane = pane;
    }

    @Override
    public void handleEvent(Event event) {
        // MenuDetect reports display coordinates, so the point is mapped into the tree before
        // hit-testing.
        Point point = this.pane.tree.getDisplay().map(null, this.pane.tree, new Point(event.x, event.y));
        Rectangle clientArea = this.pane.tree.getClientArea();
        // The header band runs from the client area's top for the header height, e.g. top 0 and
        // height 20 covers y 0 to 19.
        boolean inHeader = clientArea.y <= point.y && point.y < clientArea.y + this.pane.tree.getHeaderHeight();
        if (inHeader) {
            this.pane.tree.setMenu(null);
        } else if (this.pane.tree.getItem(point) != null) {
            if (this.pane.contextMenu != null) {
                this.pane.contextMenu.setSelection(((SyncTreeItem)this.pane.tree.getItem(point).getData()).getSyncInfo());
                this.pane.contextMenu.updateMenuItems();
                this.pane.tree.setMenu(this.pane.contextMenu.getMenu());
            }
        } else {
            this.pane.tree.setMenu(null);
        }
    }
}
