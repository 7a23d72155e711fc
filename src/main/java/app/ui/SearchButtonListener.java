/*
 * Button listener that passes each press to SearchContactPane.triggerSearch for the pane it was
 * built with.
 */
package app.ui;

import com.lanladex.presentation.dialog.find.friends.pages.SearchContactPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SearchButtonListener extends SelectionAdapter {
	
	final SearchContactPane pane;

	public SearchButtonListener(SearchContactPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		SearchContactPane.triggerSearch(pane);
	}
}
