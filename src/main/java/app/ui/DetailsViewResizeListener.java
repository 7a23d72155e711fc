/*
 * Fits the details table to its parent's client area when the parent is resized, and redistributes
 * the column widths to match.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DetailsViewResizeListener extends ControlAdapter {
	final DetailsView view;

	public DetailsViewResizeListener(DetailsView view) { this.view = view; }

	@Override
	public void controlResized(ControlEvent e) {
		Rectangle clientRect = DetailsView.getTable(view).getParent().getClientArea();
		
		int totalColWidth = DetailsView.getAvailableWidth(view);
		Point size = DetailsView.getTable(view).getSize();
		
		// Nothing to do if the size already matches.
		if (size.x == clientRect.width && size.y == clientRect.height) return;
		
		// The new widths are computed before either the table or the columns change size.
		DetailsView.distributeWidthsOf(view, totalColWidth);
		
		// The order depends on direction. When shrinking, the column widths are applied before the
		// table narrows. When growing, the table widens first. Either way the columns are laid out
		// while the table is at the wider of the two sizes.
		if (size.x > clientRect.width) {
			DetailsView.applyColumnWidthsOf(view);
			DetailsView.getTable(view).setSize(clientRect.width, clientRect.height);
		}
		else {
			DetailsView.getTable(view).setSize(clientRect.width, clientRect.height);
			DetailsView.applyColumnWidthsOf(view);
		}
	}
}
