/*
 * Clears bits in the detail flags of table paint events so that SWT skips drawing parts of certain
 * cells. Group rows lose both foreground and background. In file rows, the name, upload and
 * download columns lose only the foreground.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class PaintDetailFilter implements Listener {
	final DetailsView view;

	public PaintDetailFilter(DetailsView view) { this.view = view; }

	@Override
	public void handleEvent(Event e) {
		if (Boolean.TRUE.equals(e.item.getData("isGroup"))) {
			e.detail &= ~SWT.FOREGROUND;
			e.detail &= ~SWT.BACKGROUND;
		}
		else {
			FileColumn column = DetailsView.getColumnKeyAtOf(view, e.index);
			if (column == FileColumn.NAME || column == FileColumn.UPLOAD || column == FileColumn.DOWNLOAD) {
				e.detail &= ~SWT.FOREGROUND;
			}
		}
	}
}
