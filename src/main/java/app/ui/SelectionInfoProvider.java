/*
 * Supplies the data and placement for a tip popup about the table's selection. Each hook returns a
 * neutral value (null, the origin or zero) unless the table is alive and exactly one row is
 * selected. The tip shows the file item behind that row and sits just below it. It is offset by
 * the name's text width when the name column is displayed first.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class SelectionInfoProvider extends TipPopupBase {
	final DetailsView view;

	public SelectionInfoProvider(DetailsView view, Control control) { super(control); this.view = view; }
	
	@Override
	protected FileNode2 getTipData() {
		if (DetailsView.getTable(view).isDisposed()) return null;
		if (DetailsView.getTable(view).getSelectionCount() != 1) return null;
		
		ListNode kid = (ListNode) DetailsView.getTable(view).getSelection()[0].getData("file");
		try {
			// Rows whose local item is not a FileNode2, or whose lookup throws ContentException,
			// get no tip.
			if (kid == null || !(kid.getLocalItem() instanceof FileNode2)) return null;
			return (FileNode2) kid.getLocalItem();
		} catch (ContentException e) {
			return null;
		}
	}

	@Override
	protected Point getTipOffset() {
		if (DetailsView.getTable(view).isDisposed()) return new Point(0,0);
		if (DetailsView.getTable(view).getSelectionCount() != 1) return new Point(0,0);
		
		Rectangle rect = DetailsView.getTable(view).getSelection()[0].getBounds();
		// x is fixed at 26 and y is the row's bottom edge; a row at y 40 with height 18 gives 58.
		return new Point(26, rect.y + rect.height);
	}

	@Override
	protected int getTipGap() {
		if (DetailsView.getTable(view).isDisposed()) return 0;
		if (DetailsView.getTable(view).getSelectionCount() != 1) return 0;

		int nameIndex = DetailsView.getColumnWidthOf(view, FileColumn.NAME);
		// The value is used as the name column's index below, and -1 or less means no such column.
		if (nameIndex <= -1) return 0;
		
		// A gap is only computed when that column is displayed first in the table's column order.
		if (DetailsView.getTable(view).getColumnOrder()[0] != nameIndex)
			return 0;
		
		String name = DetailsView.getTable(view).getSelection()[0].getText(nameIndex);
		if (name == null) return 0;
			
		GC gc = new GC(DetailsView.getTable(view));
		// The gap is the name's pixel width plus 5, so a 60-pixel name gives 65; the GC is
		// disposed right after measuring because it holds native resources.
		int w = gc.stringExtent(name).x + 5;
		gc.dispose();
		return w;
	}

}
