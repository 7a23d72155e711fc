package app.ui;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The actions the server holds for a set of subscriptions, fetched at once: per group the actions
 * after the lowest last action id of its subscriptions, and on a reset, per subscription the
 * actions still pending for it. The constructor waits for every answer.
 */
public class ActionQuery {
	private static final Action3[] NONE = new Action3[0];

	/** Collects one answer of actions. */
	private static final class Collector extends AbstractIndex<Action3[]> implements ArrayListener, BatchListener2 {
		@Override
		public void onArray(Action3[] elements) {
			setResult(elements);
		}

		@Override
		public void onBatch(Action3[] elements) {
			setResult(elements);
		}

		Action3[] await() throws ChainedIOException {
			try {
				return awaitResult();
			} catch (ChainedIOException e) {
				throw e;
			} catch (IOException e) {
				throw new ChainedIOException(e);
			} catch (SerializableException e) {
				throw new ChainedIOException(e);
			}
		}
	}

	private final HashMap<ElementKey, Action3[]> newActions = new HashMap<ElementKey, Action3[]>();
	private final HashMap<GroupMemberKey, Action3[]> resetActions = new HashMap<GroupMemberKey, Action3[]>();
	private final HashMap<ElementKey, Integer> timestamps = new HashMap<ElementKey, Integer>();
	private final LinkedHashSet<KeyPair> links = new LinkedHashSet<KeyPair>();

	public ActionQuery(PacketVisitor packets, AccessProvider filter, boolean reset, Collection<Subscription2> subs)
			throws ChainedIOException {
		LinkedHashMap<ElementKey, Integer> from = new LinkedHashMap<ElementKey, Integer>();
		for (Subscription2 sub : subs) {
			ElementKey group = sub.getGroupKey();
			Integer last = from.get(group);
			if (last == null || sub.getLastActionId() < last.intValue())
				from.put(group, Integer.valueOf(sub.getLastActionId()));
			Integer stamp = timestamps.get(group);
			if (stamp == null || sub.getTimestamp() > stamp.intValue())
				timestamps.put(group, Integer.valueOf(sub.getTimestamp()));
		}
		// Every request goes out before any answer is awaited.
		LinkedHashMap<ElementKey, Collector> groups = new LinkedHashMap<ElementKey, Collector>();
		for (Map.Entry<ElementKey, Integer> e : from.entrySet()) {
			Collector c = new Collector();
			packets.visitArray(c, e.getKey(), new int[] { e.getValue().intValue() });
			groups.put(e.getKey(), c);
		}
		LinkedHashMap<GroupMemberKey, Collector> pending = new LinkedHashMap<GroupMemberKey, Collector>();
		if (reset) {
			for (Subscription2 sub : subs) {
				Collector c = new Collector();
				packets.visitBatchListener(c, sub.getId(), filter);
				pending.put(sub.getKey(), c);
			}
		}
		for (Map.Entry<ElementKey, Collector> e : groups.entrySet()) {
			Action3[] actions = e.getValue().await();
			if (actions == null)
				actions = NONE;
			newActions.put(e.getKey(), actions);
			for (Action3 action : actions)
				links.add(new KeyPair(action.getGroupKey(), action.getTargetKey()));
		}
		for (Map.Entry<GroupMemberKey, Collector> e : pending.entrySet()) {
			Action3[] actions = e.getValue().await();
			if (actions != null)
				resetActions.put(e.getKey(), actions);
		}
	}

	/** The pending actions of the subscription, or null when the server sent none for it. */
	public Action3[] getResetActions(GroupMemberKey key) {
		return resetActions.get(key);
	}

	public Action3[] getNewActions(ElementKey groupKey) {
		Action3[] actions = newActions.get(groupKey);
		return actions == null ? NONE : actions;
	}

	public int getTimestamp(ElementKey groupKey) {
		Integer stamp = timestamps.get(groupKey);
		return stamp == null ? 0 : stamp.intValue();
	}

	/** The group and target of every new action. */
	public Collection<KeyPair> getLinks() {
		return links;
	}
}
