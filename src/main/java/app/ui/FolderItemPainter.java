/*
 * Draws a tree item's column text in the folders pane. Root items are left undrawn, and any other
 * item's text starts ROW_HEIGHT pixels right of the cell and is centred vertically.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FolderItemPainter implements Listener {

	final FoldersPane pane;

	public FolderItemPainter(FoldersPane pane) {
		this.pane = pane;
	}

	@Override
	public void handleEvent(Event event) {
		final GC gc = event.gc;
		final TreeItem item = (TreeItem) event.item;

		if (event.item.getData() instanceof AbstractTreeRootItem) {
			return;
		}

		String text = item.getText(event.index);

		Point tSize = gc.stringExtent(text);

		int textOffsX = event.x + FoldersPane.ROW_HEIGHT;
		// Vertical centring example: a 20-pixel cell with 14-pixel-high text gives an offset of 3.
		int textOffsY = event.y + (event.height - tSize.y) / 2;

		// The final true draws the text with a transparent background, so the row's existing
		// background stays visible.
		gc.drawText(text, textOffsX, textOffsY, true);

	}
}
