/*
 * Paints row text in the folders tree, choosing its color from the row's data. NAS devices that
 * are initialized but offline get the muted theme color, unclaimed devices that are not
 * offline-or-recent get the slate color, and any other row uses the GC's current foreground. Root
 * items are left alone here because their text is painted elsewhere.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersPaneTextColorPainter implements Listener {
	private final FoldersPane pane;
	
	public FoldersPaneTextColorPainter(FoldersPane pane) {
		this.pane = pane;
	}
	
	@Override
	public void handleEvent(Event event) {
		GC gc = event.gc;
		TreeItem item = (TreeItem) event.item;
		
		if (event.item.getData() instanceof FileTreeNode &&
				((FileTreeNode)event.item.getData()).getItem() instanceof NasDevice) {
			NasDevice pn = (NasDevice) ((FileTreeNode)event.item.getData()).getItem();
			// Both device branches draw the same text at the same place; only the foreground color
			// differs.
			if (!pn.isConnected() && pn.isInitialized()) { // offline but initialized
				gc.setForeground(FoldersPane.getTheme(this.pane).getMutedText());
				String text = item.getText(event.index);
				Point textExtent = gc.stringExtent(text);
				// Text starts ROW_HEIGHT pixels right of the cell origin and is vertically centred
				// in the row.
				gc.drawText(text, event.x + FoldersPane.ROW_HEIGHT,
						event.y+(event.height-textExtent.y)/2, true);
			} else { // online or not initialized
				// Neither condition nor the offline branch applying means the foreground already
				// on the GC is used unchanged.
				if (!pn.isClaimed() && !pn.isOfflineOrRecent()) {
					gc.setForeground(FoldersPane.getTheme(this.pane).getSlateText());
				}				
				String text = item.getText(event.index);
				Point textExtent = gc.stringExtent(text);
				gc.drawText(text, event.x + FoldersPane.ROW_HEIGHT,
						event.y+(event.height-textExtent.y)/2, true);
			}
		} else if (event.item.getData() instanceof AbstractTreeRootItem) { // we already handle root item painting
				
		} else {
			String text = item.getText(event.index);
			Point textExtent = gc.stringExtent(text);
			gc.drawText(text, event.x + FoldersPane.ROW_HEIGHT,
					event.y+(event.height-textExtent.y)/2, true);			
		}
	}

}
