/*
 * Rebuilds the table's context menu each time it is requested, based on where the click falls.
 * Over the header row it fills contextMenu with one check item per available column, followed by a
 * separator and a reset entry. Anywhere else the table gets blankMenu. The view's folder or file
 * mode decides which column set and which order list are used.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ColumnMenuListener implements Listener {
	final DetailsView view;
	final Menu contextMenu;
	final Menu blankMenu;
	
	public ColumnMenuListener(DetailsView view, Menu contextMenu, Menu blankMenu) {
		this.view = view;
		this.contextMenu = contextMenu;
		this.blankMenu = blankMenu;
	}

	@Override
	public void handleEvent(Event e) {
		// Event coordinates are in display space; mapping them to the table lets them be compared
		// with its client area.
		Point pt = DetailsView.getTable(view).getDisplay().map(null, DetailsView.getTable(view), new Point(e.x, e.y));
		Rectangle clientArea = DetailsView.getTable(view).getClientArea();
		// The header covers the first getHeaderHeight pixels of the client area; with client y 0
		// and header height 20, y values 0 through 19 count as header.
		boolean inControlHeader = clientArea.y <= pt.y && pt.y < (clientArea.y + DetailsView.getTable(view).getHeaderHeight());

		if (inControlHeader) {
			// Old items are disposed first, so the menu never holds entries left from an earlier
			// request.
			MenuItem[] items = contextMenu.getItems();
			for (MenuItem item : items)
				item.dispose();
			
			List<FileColumn> selItems;
			List<FileColumn> availTerms;
			if (DetailsView.isFolderViewOf(view)) {
				// Copied so that the sort below leaves the source collection untouched.
				availTerms = new ArrayList<FileColumn>(DetailsView.getFallbackColumns(view));
				selItems = DetailsView.getFolderColumnOrder(view);
			}
			else {
				availTerms = new ArrayList<FileColumn>(DetailsView.getKnownColumns(view));
				selItems = DetailsView.getFileColumnOrder(view);
			}
			Collections.sort(availTerms, new ColumnComparator(this, selItems));
			
			for (FileColumn term : availTerms) {
				MenuItem item = new MenuItem(contextMenu, SWT.CHECK);
				item.setText(((ColumnDefinition) DetailsView.getColumnSpecs(view).get(term)).getDisplayName());
				// An item starts checked when its column is in the current order list.
				item.setSelection(selItems.contains(term));
				item.addListener(SWT.Selection, new ColumnToggleListener(this, item, selItems, term));
			}
			new MenuItem(contextMenu, SWT.SEPARATOR);
			
			MenuItem item = new MenuItem(contextMenu, SWT.PUSH);
			item.setText(Messages.getString("DetailsView.ResetColumns"));
			item.addListener(SWT.Selection, new DetailsRefreshListener(this));
			
			// Setting the table's menu here decides which menu appears for this request.
			DetailsView.getTable(view).setMenu(contextMenu);
		}
		else {
			if (!inControlHeader)
				DetailsView.getTable(view).setMenu(blankMenu);
			else
				DetailsView.getTable(view).setMenu(null);
		}
	}
}
