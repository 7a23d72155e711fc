/*
 * Clears the search bar's text via SearchBar.invokeClearText on a mouse press; double-click and
 * release are ignored.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.SearchBar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class SearchBarClickListener implements MouseListener {
	final SearchBar searchBar;

	public SearchBarClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// This acts on press, not release.
		SearchBar.invokeClearText(searchBar);
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}
}
