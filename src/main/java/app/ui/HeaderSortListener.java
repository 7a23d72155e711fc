/*
 * Sorts the details view when a column header is clicked.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HeaderSortListener implements Listener {
	private final SortTask sortAction;
	final DetailsView view;

	HeaderSortListener(DetailsView view, SortOrder sortColumn) {
		this.view = view;
		this.sortAction = new SortTask();
		// The sort task is set up once, for the view's model and the given sort order, and is
		// reused on every click.
		this.sortAction.createMenu(DetailsView.getModel(view), "", null, sortColumn);
	}

	@Override
	public void handleEvent(Event e) {
		// Clicks are ignored while the task is disabled; otherwise the columns are refreshed
		// before the sort runs.
		if (sortAction.isEnabled()) {
			DetailsView.refreshColumns(view);
			sortAction.execute();
		}
	}
}
