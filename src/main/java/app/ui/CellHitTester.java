/*
 * Maps a mouse position over the details table to the file row and column under it, for the
 * overlay facade it extends. hitTest finds the table item at the point and reads its "file" data.
 * It then scans the column bounds for the cell that contains the point. A hit in the name column
 * only counts inside a narrow icon strip, and every other miss yields null.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

public class CellHitTester extends NewsOverlayFacade {
	final DetailsView view;

	public CellHitTester(DetailsView view, Control c) { super(c); this.view = view; }

	@Override
	public Pair<FileView<?>, FileColumn> hitTest(int x, int y) {
		// A disposed table cannot be queried, so no hit is reported.
		if (DetailsView.getTable(view).isDisposed()) return null;
		
		TableItem item = DetailsView.getTable(view).getItem(new Point(x, y));
		if (item == null) return null;
		
		ListNode kid = (ListNode) item.getData("file");
		if (kid == null) return null;
		
		int hitIndex = -1;
		for (int i = 0; i < DetailsView.getTable(view).getColumnCount(); i++) {
			Rectangle cell = item.getBounds(i);
			if (cell.contains(x, y)) {
				hitIndex = i;
				break;
			}
		}
		// hitIndex stays -1 when no cell contains the point, for example in empty space to the
		// right of the last column.
		if (hitIndex < 0 || hitIndex >= DetailsView.getTable(view).getColumnCount()) return null;
		
		FileColumn column = DetailsView.getColumnKeyAtOf(view, hitIndex);
		if (column == FileColumn.NAME) {
			Rectangle nameRect = item.getBounds(hitIndex);
			// The icon strip starts 5 pixels into the name cell and is 21 wide; a cell at x=100
			// accepts x from 105 up to but not including 126.
			Rectangle hotCheck = new Rectangle(nameRect.x + 5, nameRect.y, 21, nameRect.height);
			if (!hotCheck.contains(x, y)) {
				column = null; // only the icon area of the name cell counts as a hit
			}
		}
		if (column == null) return null;
		
		return new Pair<FileView<?>, FileColumn>(kid, column);
	}

}
