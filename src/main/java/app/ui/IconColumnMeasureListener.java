/*
 * Answers SWT measure events for table items. Every row is made 16 pixels high. The favorite,
 * restricted and notification columns are made 16 pixels wide, and other columns keep the width in
 * the event.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class IconColumnMeasureListener implements Listener {
	final DetailsView view;

	public IconColumnMeasureListener(DetailsView view) { this.view = view; }

	@Override
	public void handleEvent(Event e) {
		e.height = 16;
		if (DetailsView.getColumnKeyAtOf(view, e.index) == FileColumn.FAVORITE || DetailsView.getColumnKeyAtOf(view, e.index) == FileColumn.RESTRICTED || DetailsView.getColumnKeyAtOf(view, e.index) == FileColumn.NOTIFICATION)
			e.width = 16;
	}

}
