/*
 * Keeps the view's stored width for one column in step with user resizing, and records column
 * reordering. On resize it enforces the stored minimum and saves the width scaled by ten. On move
 * it asks the view to reread the column order.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.TableColumn;

public class ColumnWidthListener extends ControlAdapter {
	private final FileColumn property;
	private final TableColumn column;
	final DetailsView view;
	
	ColumnWidthListener(DetailsView view, TableColumn column, FileColumn property) {
		this.view = view;
		this.column = column;
		this.property = property;
	}

	@Override
	public void controlResized(ControlEvent e) {
		// Resizes while the table is hidden are ignored, so stored widths are not overwritten
		// then.
		if (!DetailsView.getTable(view).isVisible()) return;
		// Fixed columns are not resizable, and their stored width is never changed here.
		if (DetailsView.getFixedColumns(view).contains(property)) return;
		
		int width = column.getWidth();
		// The minimum is stored in tenths: 400 means 40 pixels, so a column dragged to 30 is
		// pushed back to 40.
		Integer absMin = ((Integer) DetailsView.getMinWidths(view).get(property)) / 10;
		if (absMin > width) {
			width = absMin;
			column.setWidth(width);
		}
		DetailsView.getWidthMapOf(view).put(property, width * 10);
	}
	
	@Override
	public void controlMoved(ControlEvent event) { DetailsView.readColumnOrderOf(view); }

}
