/*
 * Fills table rows lazily as SWT asks for them, and records each requested index in the view's row
 * set. A non-null entry in the row list fills a file item. A null entry marks a group header,
 * filled from the key of the following entry, or as an empty group when that entry is null too.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

public class SelectionTrackingListener implements Listener {
	final DetailsView view;

	public SelectionTrackingListener(DetailsView view) { this.view = view; }

	@Override
	public void handleEvent(Event e) {
		int index = e.index;
		// -1 carries no row index, so nothing is recorded or filled.
		if (index == -1)
			return;
		DetailsView.getRowSet(view).add(index);
		TableItem item = (TableItem)e.item;
		List<ListNode> items = DetailsView.getRowsOf(view);
		if (index < items.size()) {
			ListNode kid = items.get(index);
			if (kid == null) {
				// A null entry in the last position has no following entry, so its item is left
				// unfilled.
				if ((index + 1) < items.size()) {
					ListNode next = items.get(index + 1);
					if (next == null) {
						DetailsView.fillEmptyGroupOf(view, item);
					}
					else {
						DetailsView.fillGroupItemOf(view, item, (ItemListBuilder) next.getKey());
					}
				}
			}
			else {
				DetailsView.fillFileItemOf(view, item, kid);
			}
		}
	}
	
}
