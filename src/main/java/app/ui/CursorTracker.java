/*
 * Runnable that refreshes the details view's cursor from wherever the pointer currently is,
 * without needing a mouse event.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class CursorTracker implements Runnable {

	public CursorTracker(DetailsView view, Display disp) {
		super();
		this.owner = view;
		this.display = disp;
	}

	final DetailsView owner;
	final Display display;
	
	@Override
	public void run() {
		if(!owner.isDisposed()) {
			Point mouse = display.getCursorLocation();
			// A null source in map means display coordinates, so the point becomes relative to the
			// table.
			Point table = display.map(null, DetailsView.getTable(owner), mouse);
			DetailsView.updateCursorOf(owner, table);
		}
	}
}
