/*
 * Updates the search perspective's status whenever folders or links are reported; the begin
 * notification is ignored.
 */
package app.ui;

import java.util.ArrayList;

class ListenerAdapter implements FolderListener {
	final SearchPerspective outer;

	ListenerAdapter(SearchPerspective outer) {
		this.outer = outer;
	}
	
	public void onBegin() {

	}

	public void onFolders(ArrayList<ElementKey> nnodes) {
		outer.updateStatus();
	}

	public void onLinks(PendingNotification... updCols) {
		outer.updateStatus();
	}

}
