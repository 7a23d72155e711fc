/*
 * Delete transaction that reports itself as tracked and adds a BinRemovalFilter after the base
 * class's trackers. It also holds the owning FlushRunnable and a lookup map.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

class TrackedDeleteTransaction extends DeleteItemsTransaction {
	final FlushRunnable owner;
	final HashMap lookup;
	
	TrackedDeleteTransaction(FlushRunnable owner, RecycleBin bin, TreeNode db, ElementKey[] internal, HashMap lookup) {
		super(bin, db, internal);
		this.owner = owner;
		this.lookup = lookup;
	}

	@Override
	protected boolean isTracked() {
		// Unlike a plain delete, this one is tracked.
		return true;
	}
	
	@Override protected void addTrackers(ArrayList<TargetFinder> listeners) {
		super.addTrackers(listeners);
		listeners.add(new BinRemovalFilter(this));
	}
}
