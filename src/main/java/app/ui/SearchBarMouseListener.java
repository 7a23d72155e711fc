/*
 * Submits the search bar's text via SearchBar.invokeSubmitText on a mouse press; double-click and
 * release do nothing.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.SearchBar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class SearchBarMouseListener implements MouseListener {
	final SearchBar searchBar;

	public SearchBarMouseListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		SearchBar.invokeSubmitText(searchBar);
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}
}
