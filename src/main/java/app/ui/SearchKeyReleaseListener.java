package app.ui;

import com.lanladex.presentation.dialog.find.friends.pages.SearchContactPane;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * After each key release, enables the contact search button while the field has text and disables
 * it when the field is empty.
 */
public class SearchKeyReleaseListener extends KeyAdapter {
	
	final SearchContactPane pane;

	public SearchKeyReleaseListener(SearchContactPane pane) {
		this.pane = pane;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Read on release, so the length already includes the key just typed or deleted.
		boolean len = SearchContactPane.getSearchFieldOf(pane).getText().length() > 0;
		if (len) {
			SearchContactPane.getSearchButtonOf(pane).setEnabled(true);
		} else {
			// In the empty case the event's doit flag is also set to false.
			SearchContactPane.getSearchButtonOf(pane).setEnabled(false);
			// suppress default reaction
			e.doit = false;
		}

	}
}
