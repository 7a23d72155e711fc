/*
 * Frees the search bar's icons when the widget is disposed.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.SearchBar;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class SearchBarDisposeListener implements DisposeListener {
	final SearchBar searchBar;

	public SearchBarDisposeListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Each icon is disposed and then set to null, so a repeated run finds null and skips it.
		if (searchBar.getSearchIcon() != null) {
			searchBar.getSearchIcon().dispose();
			searchBar.setSearchIcon(null);
		}
		if (searchBar.getClearIcon() != null) {
			searchBar.getClearIcon().dispose();
			searchBar.setClearIcon(null);
		}
	}
}
