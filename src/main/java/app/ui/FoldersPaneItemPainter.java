/*
 * Paints tree rows for the folders pane. Root items get an icon, text in the header font and, for
 * the news section, a rounded count badge pinned to the right edge of the tree's parent, left of
 * the scrollbar width. Other rows get their node icon, an optional gray frame for marked icons,
 * and a status icon chosen from the item's "fileStatus" data. Every GC setting it changes is saved
 * first and put back before returning.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersPaneItemPainter implements Listener {
	private final FoldersPane pane;
	private final CompanyTree treeHolder;

	public FoldersPaneItemPainter(FoldersPane pane, CompanyTree treeHolder) {
		this.pane = pane;
		this.treeHolder = treeHolder;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.item.getData() instanceof AbstractTreeRootItem) { // we are on a root item
			AbstractTreeRootItem rootItem = 
					(AbstractTreeRootItem) event.item.getData();
			GC gc = event.gc;
			TreeItem treeItem = (TreeItem) event.item;
			Rectangle clientArea = treeItem.getParent().getBounds();
			// headerSize only widens clientArea here; the drawing below positions everything from
			// event coordinates and the parent's bounds.
			Point headerSize = treeItem.getParent().computeSize(SWT.DEFAULT,SWT.DEFAULT);
			Rectangle rightClientArea = treeItem.getParent().getParent().getBounds();
			
			clientArea.width = Math.max(clientArea.width, headerSize.x);
			Font oldFont = gc.getFont(); 
			gc.setFont(FontRegistry.getInstance().getHeaderFont());
			Image image = rootItem.getIcon().getImage();
			if (image != null) {
				// Vertically centres the icon: in a 24-pixel row with a 16-pixel image it lands at
				// event.y + 4.
				gc.drawImage(image, event.x + FoldersPane.getIndentOffset(), 
						event.y+(event.height-image.getBounds().height)/2);
			}
			String text = treeItem.getText(event.index);
			Point textExtent = gc.stringExtent(text);
			// Root text starts a fixed 20 pixels right of the cell origin, independent of the
			// indent offset the icon uses.
			int offset = 20;
			gc.drawText(text, event.x + offset,
					event.y+(event.height-textExtent.y)/2, true);
			
			// draw the news count badge on the right of the news section item
			if (rootItem.getSection() == HomeSection.MY_NEWS) {
				// The badge is drawn only when the group manager reports at least one item; zero
				// leaves the row plain.
				int newsCount = FoldersPane.getController(pane).getSession().getGroupManager().getItemCount();
				if (newsCount > 0) {
					String countText = Integer.toString(newsCount);
					Color oldForeground = gc.getForeground();
					Color oldBackground = gc.getBackground();
					gc.setForeground(FoldersPane.getTheme(pane).getAccent());
					gc.setBackground(FoldersPane.getTheme(pane).getStrongAccent());
					// Saved so the badge's antialiasing does not leak into later painting on this
					// GC.
					int oldAntialias = gc.getAntialias();
					try {
						gc.setAntialias(SWT.ON);
					} catch (SWTException e) { // some platforms don't allow antialiasing
					}
					gc.setFont(FontRegistry.getInstance().getSmallBoldFont());
					Point countExtent = gc.stringExtent(countText);
					// With right edge R, scrollbar width S and text width w, the badge spans
					// R-S-w-7 to R-S+8; for w = 10 that is R-S-17 to R-S+8, and the text below
					// starts at R-S-9, 8 pixels inside the badge.
					gc.fillRoundRectangle(rightClientArea.x + rightClientArea.width - FoldersPane.getScrollbarWidthFor(this.pane, this.treeHolder) - countExtent.x - 5 - 2, // x-position
							event.y+(event.height-countExtent.y)/2, // y-position
							countExtent.x + 13 + 2, // width
							countExtent.y,  // height
							15, // arc width
							13); // arc height
					gc.drawText(countText, 
							rightClientArea.x + rightClientArea.width - FoldersPane.getScrollbarWidthFor(this.pane, this.treeHolder) - countExtent.x + 1, 
							event.y+(event.height-countExtent.y)/2, true);
					try {
					    gc.setAntialias(oldAntialias);
					} catch (SWTException e) { // some platforms don't allow antialiasing
					}
					gc.setForeground(oldForeground);
					gc.setBackground(oldBackground);
				}				
			}

			// Restores the font changed to the header font, and to the small bold font for the
			// badge.
			gc.setFont(oldFont);
		} else {
			GC gc = event.gc;
			// Non-root rows may carry no data; a null node skips the icon but status icons are
			// still drawn.
			FileTreeNode itemNode = (FileTreeNode)event.item.getData();
			if (itemNode != null) {
				Image image = itemNode.getIcon().getImage();
				if (image != null) {
					int x = event.x + FoldersPane.getIndentOffset();
					int y = event.y+(event.height-image.getBounds().height)/2;
					gc.drawImage(image, x, y);
					if (itemNode.getIconSet().isMarked()) { // frame the icon
						Color oldForeground = gc.getForeground();
						gc.setForeground(this.pane.getDisplay().getSystemColor(SWT.COLOR_GRAY));
						// Frame starts 2 pixels up and left of the image and is 3 pixels wider and
						// taller, so for a 16-pixel icon it covers 19 by 19.
						gc.drawRectangle(x-1-1,
								y-1-1, 
								image.getBounds().width+2+1,
								image.getBounds().height+2+1);
						gc.setForeground(oldForeground);
					}
				}				
			}
			// Status icons sit one tree indent right of the node icon, offset down by the row
			// margin; without "fileStatus" data nothing is added.
			if (event.item.getData("fileStatus") != null) {
				FileStatus status = (FileStatus)event.item.getData("fileStatus");
				// No default case, so an enum constant other than these four draws no status icon.
				switch(status) {
				case IN_PROGRESS:
					event.gc.drawImage(FoldersPane.getProgressIcon(this.pane).getImage(),event.x+FoldersPane.treeIndent+FoldersPane.getIndentOffset(), event.y+FoldersPane.getRowMargin());
					break;
				case MODIFIED:
					event.gc.drawImage(FoldersPane.getWaitIcon(this.pane).getImage(),event.x+FoldersPane.treeIndent+FoldersPane.getIndentOffset(), event.y+FoldersPane.getRowMargin());
					break;
				case OK:
					event.gc.drawImage(FoldersPane.getOkIcon(this.pane).getImage(),event.x+FoldersPane.treeIndent+FoldersPane.getIndentOffset(), event.y+FoldersPane.getRowMargin());
					break;
				case FILTERED:
					event.gc.drawImage(FoldersPane.getFilterIcon(this.pane).getImage(),event.x+FoldersPane.treeIndent+FoldersPane.getIndentOffset(), event.y+FoldersPane.getRowMargin());
					break;
				}
			}
		}
	}
}
