/*
 * Draws a count badge on the root row of the roof-devices section showing how many NAS devices the
 * sync service currently lists. Other rows are left alone, and a count of zero draws nothing. The
 * badge has the same geometry and colors as the news badge in FoldersPaneItemPainter,
 * right-aligned against the tree's parent bounds minus the scrollbar width.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersPaneRoofCountPainter implements Listener {
	private final FoldersPane pane;
	private final CompanyTree treeHolder;
	
	public FoldersPaneRoofCountPainter(FoldersPane pane, CompanyTree treeHolder) {
		this.pane = pane;
		this.treeHolder = treeHolder;
	}
	
	@Override
	public void handleEvent(Event event) {
		if (event.item.getData() instanceof AbstractTreeRootItem &&
				((AbstractTreeRootItem)event.item.getData()).getSection() == HomeSection.MY_ROOF_DEVICES) {// we are on a root item
			// Count is taken fresh on each paint, so a redraw is enough to show a changed number
			// of devices.
			int roofDeviceCount = FoldersPane.getController(this.pane).getController().getHost().getDeviceService().getSyncService().getNasDevices().size();
			if (roofDeviceCount > 0) {
				GC gc = event.gc;
				String countText = Integer.toString(roofDeviceCount);
				Color oldForeground = gc.getForeground();
				Color oldBackground = gc.getBackground();
				gc.setForeground(FoldersPane.getTheme(this.pane).getAccent());
				gc.setBackground(FoldersPane.getTheme(this.pane).getStrongAccent());
				// Saved so it can be put back after the badge; setAntialias can throw
				// SWTException, hence the try blocks around both calls.
				int oldAntialias = gc.getAntialias();
				try {
				    gc.setAntialias(SWT.ON);
				} catch (SWTException e) { // some platforms don't allow antialiasing
				}
				gc.setFont(FontRegistry.getInstance().getSmallBoldFont());
				Point countExtent = gc.stringExtent(countText);
				Rectangle rightClientArea = 
							((TreeItem)event.item).getParent().getParent().getBounds();
				// With right edge R, scrollbar width S and text width w, the badge spans from
				// R-S-w-7 to R-S+8, and the text starts at R-S-w+1, 8 pixels inside its left edge.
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
				// Foreground and background are restored here, but the small bold font set above
				// stays on the GC.
				gc.setForeground(oldForeground);
				gc.setBackground(oldBackground);
			}				
		}
	}

}
