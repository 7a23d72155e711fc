package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

class ListBuilder2 extends ListBuilder {
	final FlushRunnable owner;
	final HashMap lookup;
	
	ListBuilder2(FlushRunnable owner, RecycleBin bin, TreeNode db, ElementKey[] internal, HashMap lookup) {
		super(bin, db, internal);
		this.owner = owner;
		this.lookup = lookup;
	}

	@Override
	protected boolean isCacheable() {
		// Lists built here may always be cached.
		return true;
	}
	
	@Override protected void addListeners(ArrayList<TargetFinder> listeners) {
		super.addListeners(listeners);
		// Added after the base listeners so that it runs in addition to them.
		listeners.add(new BinRemovalFilter(this));
	}
}
