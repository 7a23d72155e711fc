/*
 * Clears the search bar's text only for a default selection raised by the cancel icon.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.SearchBar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SearchBarDefaultSelectionListener extends SelectionAdapter {
	final SearchBar searchBar;

	public SearchBarDefaultSelectionListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// SWT reports a click on a search field's cancel icon with detail set to ICON_CANCEL.
		if (e.detail == SWT.ICON_CANCEL)
			SearchBar.invokeClearText(searchBar);
	}
}
