package app.ui;

import java.util.TreeSet;

/**
 * A subscription of the account to one kind of change of a member of a group: the server keeps it
 * under an id, and the client keeps the last action it has taken from it and the actions consumed
 * since the consumptions were last submitted.
 */
public class Subscription2 extends StoragePlan {
	private final ElementKey target;
	private final ElementKey folder;
	private final ChangeType type;
	private int id;
	private int timestamp;
	private int lastActionId;
	private final TreeSet<Integer> consumed = new TreeSet<Integer>();

	public Subscription2(ElementKey target, ElementKey folder, ChangeType type) {
		this.target = target;
		this.folder = folder;
		this.type = type;
	}

	public GroupMemberKey getKey() {
		return new GroupMemberKey(folder, target, type);
	}

	public ElementKey getGroupKey() {
		return folder;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public synchronized int getLastActionId() {
		return lastActionId;
	}

	public synchronized void setLastActionId(int lastActionId) {
		this.lastActionId = lastActionId;
	}

	/**
	 * True for an action of this kind in the group whose target is the subscribed member or lies
	 * below it; a subscription to the group itself takes every target.
	 */
	public boolean accepts(Action3 action) throws ElementException {
		if (!folder.equals(action.getGroupKey()) || type != action.getChangeType())
			return false;
		if (target.equals(folder) || target.equals(action.getTargetKey()))
			return true;
		for (ElementKey key : action.getPathKeys()) {
			if (target.equals(key))
				return true;
		}
		return false;
	}

	/** Records the action as consumed, to be submitted with the next consumptions. */
	public synchronized void addConsumption(int actionId) {
		consumed.add(Integer.valueOf(actionId));
	}

	/** An action that is not shown counts as consumed. */
	public void skipAction(int actionId) {
		addConsumption(actionId);
	}

	/** The server has no pending action left for this subscription. */
	public synchronized void clearActions() {
		consumed.clear();
	}

	public synchronized boolean hasConsumptions() {
		return !consumed.isEmpty();
	}

	/** The consumed actions not yet submitted, in order of their ids. */
	public synchronized int[] getConsumptions() {
		int[] ids = new int[consumed.size()];
		int i = 0;
		for (Integer id : consumed)
			ids[i++] = id.intValue();
		return ids;
	}

	public synchronized void markSubmitted() {
		consumed.clear();
	}

	/** A subscription is equal only to itself, whatever the plan fields it inherits. */
	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return "Subscription2[" + id + " " + type + " " + target + " in " + folder + ", last action " + lastActionId + "]";
	}
}
