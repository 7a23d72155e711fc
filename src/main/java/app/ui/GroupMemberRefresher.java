/*
 * Gathers the pending relations from the batches owned by the listener's group and passes them all
 * to the session tracker in a single refresh call. Batches for other owners are ignored, and
 * refresh runs even when none matched.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class GroupMemberRefresher implements Runnable {
	final PendingList[] changedItems;
	final GroupSyncListener parent;

	GroupMemberRefresher(GroupSyncListener groupSyncListener, PendingList[] results) {
		parent = groupSyncListener;
		changedItems = results;
	}

	@Override
	public void run() {
		List<Relation> messages = new ArrayList<Relation>();
		for (PendingList batch : changedItems) {
			if (batch.getOwner().equals(parent.group.getId())) {
				messages.addAll(batch.getPends());
			}
		}
		parent.context.getTracker().refresh(false, messages);
	}
}
