/*
 * Forwards every group-manager notification (begin, links, folders) to the news node's clear and
 * ignores the payloads.
 */
package app.ui;

import java.util.ArrayList;

class NewsChangeListener implements FolderListener {
	final MyNewsNode owner;
	
	NewsChangeListener(final MyNewsNode owner) { this.owner = owner; }

	@Override
	public void onBegin() {
		owner.clear();
	}

	@Override
	public void onLinks(PendingNotification... items) {
		owner.clear();
	}

	@Override
	public void onFolders(ArrayList<ElementKey> keys) {
		owner.clear();
	}
}
