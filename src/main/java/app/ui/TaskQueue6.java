/*
 * Blocking FIFO of action and view pairs guarded by the queue's monitor. offer appends a pair
 * unless an equal pair is already queued and counts queued pairs per action path; take blocks
 * until a pair exists, removes the oldest and decrements or drops its path count; isQueued answers
 * from the counts without scanning the queue.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.annotation.Nonnull;

public class TaskQueue6 {

	protected final HashMap<Path, Integer> counts;
	protected final LinkedHashSet<Pair<SyncAction2, SyncTaskView>> queue;

	public TaskQueue6() {
		counts = new HashMap<Path, Integer>(INITIAL_CAPACITY);
		queue = new LinkedHashSet<Pair<SyncAction2, SyncTaskView>>(
				INITIAL_CAPACITY);
	}

	@Nonnull
	public final Pair<SyncAction2, SyncTaskView> take()
			throws InterruptedException {
		synchronized (queue) {
			// Loops on wait so a wakeup that finds the queue empty waits again.
			while (!queue.iterator().hasNext()) {
				queue.wait();
			}
			// maintain correct order of all entries
			Iterator<Pair<SyncAction2, SyncTaskView>> iterator = queue.iterator();
			Pair<SyncAction2, SyncTaskView> first = iterator.next();
			iterator.remove();

			// Example: two pairs queued for one path give count 2; taking one leaves 1, and taking
			// the second removes the key so isQueued turns false.
			Integer countInt = counts.get(first.first.getPath());
			countInt--;
			if (countInt <= 0)
				counts.remove(first.first.getPath());
			else
				counts.put(first.first.getPath(), countInt);
			return first;
		}
	}

	HashSet<Integer> ids = new HashSet<Integer>(30000);
	public boolean offer(@Nonnull SyncAction2 ss,
			SyncTaskView flow) {
		synchronized (queue) {
			Pair<SyncAction2, SyncTaskView> pair = new Pair<SyncAction2, SyncTaskView>(
					ss, flow);
			if (queue.add(pair)) {
				Integer countInt = counts.get(ss.getPath());
				if (countInt == null)
					counts.put(ss.getPath(), 1);
				else
					counts.put(ss.getPath(), ++countInt);
				// notify wakes one taker, matching the single pair just added.
				queue.notify();
				return true;
			}
			return false;
			
		}
	}

	public final boolean isQueued(Path path) {
		synchronized (queue) {
			return counts.get(path) != null;
		}
	}
	
	public final void clean() {
		synchronized (queue) {
			queue.clear();
			counts.clear(); 
		}
	}

	private static final int INITIAL_CAPACITY = 2000;
}
