/*
 * Keeps a folder tree's first column as wide as the tree's client area plus its vertical scroll
 * bar on each resize.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class FolderColumnResizeListener extends ControlAdapter {
    final FoldersPane pane;
    final CompanyTree tree;

    public FolderColumnResizeListener(FoldersPane pane, CompanyTree tree) {
        this.pane = pane;
        this.tree = tree;
    }

    @Override
    public void controlResized(ControlEvent e) {
        int clientAreaWidth = this.tree.getTree().getClientArea().width;
        int scrollWidth = this.tree.getTree().getVerticalBar().getSize().x;
        // For example, a 200 pixel client area and a 16 pixel bar give a 216 pixel column.
        this.tree.getTree().getColumn(0).setWidth(clientAreaWidth + scrollWidth);
    }
}
