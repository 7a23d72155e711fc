/*
 * Clears the browser model's selection when the mouse is pressed over a part of the table that
 * holds no row.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

public class EmptyAreaClickListener extends MouseAdapter {
	
	final DetailsView owner;

	public EmptyAreaClickListener(DetailsView view) {
		this.owner = view;
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		
		// getItem returns null when no row lies under the point.
		if(DetailsView.getTable(owner).getItem(new Point(e.x, e.y)) == null) {
			DetailsView.getBrowserModel(owner).clearSelection();
		}
	}
}
