/*
 * Tracker that gives a transaction its event time and event ids. In files-only mode it returns the
 * group key only on the first call and null afterwards. Otherwise, and only while trackingEnabled
 * is set, it reads the start time and compacted ids from a HistoryRecord for the group, or follows
 * a non-directory peer key, which becomes the new group key.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class EventTimeTracker extends TargetFinder implements TimeSource {
	/**
	 * Static and mutable, shared by all instances, and it starts from BuildFlags.debugFlag.
	 */
	public static boolean trackingEnabled = BuildFlags.debugFlag;
	private ElementKey groupKey;
	private long currentTime;
	private long[] eventIds;
	private boolean notified;
	public EventTimeTracker(ElementKey groupKey) {
		this(groupKey, 0);
	}
	public EventTimeTracker(ElementKey groupKey, long eventTime) {
		this.groupKey = groupKey;
		this.currentTime = eventTime;
		this.notified = false;
	}
	@Override
	public Collection<ElementKey> findTargets(Element2 parentElement,
			boolean filesOnly) {
		if(filesOnly)
		{
			if(!this.notified)
			{
				this.notified = true;
				return Collections.singleton(this.groupKey);
			}else
				return null;
		}
		// Directory-like group keys are never followed.
		if(trackingEnabled && parentElement.getKey().equals(this.groupKey)
				&& !this.groupKey.isDirectoryLike())
		{
			if(parentElement instanceof HistoryRecord)
			{
				HistoryRecord history = (HistoryRecord)parentElement;
				this.currentTime = history.getEffectiveStart();
				Set<Long> eventIds = history.getCompactHistory().asSet();
				this.eventIds = new long[eventIds.size()];
				int i = 0;
				for (long id : eventIds)
					this.eventIds[i++] = id;
				return null;
			}
			ElementKey ek = parentElement.getPeerKey();
			assert ek != null : parentElement;
			if(ek.isDirectoryLike())
				return null;
			ArrayList<ElementKey> refs = new ArrayList<ElementKey>();
			refs.add(ek);
			this.groupKey = ek;
			return refs;
		}else
			return null; 
	}
	/**
	 * Null until a HistoryRecord for the group has been visited.
	 */
	public long[] getEventIds() {
		return this.eventIds;
	}
	public long getCurrentTime() {
		// Zero means unset. For example, the one-argument constructor stores 0, so each call
		// returns Clock2.now() until a history record sets a start time.
		return this.currentTime == 0 ? Clock2.now() : this.currentTime;
	}
}
