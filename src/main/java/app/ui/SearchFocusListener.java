/*
 * On focus, clears the contact search field if it still shows the default search text, reaching
 * the field through SearchContactPane's static accessor. It then selects all of the field's text
 * so that typing replaces it.
 */
package app.ui;

import com.lanladex.presentation.dialog.find.friends.pages.SearchContactPane;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

public class SearchFocusListener extends FocusAdapter {
	
	final SearchContactPane pane;

	public SearchFocusListener(SearchContactPane pane) {
		this.pane = pane;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// The match is exact against the localised string, so text that a user typed and that
		// happens to equal it is cleared as well.
		String defString = Messages.getString("FindFriends.DefaultSearchText");
		if (SearchContactPane.getSearchFieldOf(pane).getText().equals(defString)) {
			SearchContactPane.getSearchFieldOf(pane).setText("");
		}
		SearchContactPane.getSearchFieldOf(pane).selectAll();
	}
}
