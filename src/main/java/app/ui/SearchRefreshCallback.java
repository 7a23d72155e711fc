/*
 * Listener for finished friend searches that does not refresh inline: it queues a
 * ContactSearchRefreshTask through asyncExecWidget, with the pane as the widget.
 */
package app.ui;

import com.lanladex.presentation.dialog.find.friends.pages.SearchContactPane;

public class SearchRefreshCallback implements FriendSearchListener {
	
	final SearchContactPane pane;
	

	public SearchRefreshCallback(SearchContactPane pane) {
		this.pane = pane;
	}

	@Override
	public void onSearchFinished() {		
		FacadeApplication.asyncExecWidget(pane, new ContactSearchRefreshTask(this));
	}
}
