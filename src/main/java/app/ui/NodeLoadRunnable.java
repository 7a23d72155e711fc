/*
 * Loads one tree node's children. It fetches them, applies the view's filter and, when enabled,
 * its sort, then merges the result with updateChildren. The expanded state is read before the
 * merge and restored afterward, so an open item stays open. Sorts that take over 100 ms are logged
 * as warnings. Content errors are logged and leave the children as they were. Disposed nodes are
 * skipped.
 */
package app.ui;

import java.util.List;

class NodeLoadRunnable implements Runnable {
	
	final FileTreeNode owner;

	NodeLoadRunnable(FileTreeNode fileTreeNode) {
		owner = fileTreeNode;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {                    		
		if (!owner.isDisposed()) {
			long start, end; 

			try {            			
				boolean expanded = owner.treeItem.getExpanded();
				List result = owner.fetchChildren();
				result = owner.getContext().filterItems(result);

				start = Clock.milliTime();
				if (owner.sortEnabled) {
					owner.getContext().sort(result);
					end = Clock.milliTime();

					if (end - start > 100) {
						FileTreeNode.log.warn("Sorting on " + owner + " took over 100ms (" + (end - start) + "ms)");
					}
				}

				owner.updateChildren(result);						

				if (expanded) {
					owner.treeItem.setExpanded(true);
				}
			} catch (ContentException e) {					
				FileTreeNode.log.info("", e);
			}
		}
	}
}
