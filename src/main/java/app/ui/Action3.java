package app.ui;

import java.util.Arrays;

/**
 * One action in a group, such as an added file or a new comment, as the server lists it for the
 * subscriptions: its id, which rises with each action of the group, the group, the element acted
 * on with the keys of the path to it, who acted, and the kind of change.
 */
public class Action3 extends ElementAction {
	private final int actionId;
	private final ElementKey groupKey;
	private final ElementKey targetKey;
	private final ElementKey[] pathKeys;
	private final ElementKey actorKey;
	private final ChangeType type;

	public Action3(int actionId, ElementKey groupKey, ElementKey targetKey, ElementKey[] pathKeys,
			ElementKey actorKey, ChangeType type) {
		this.actionId = actionId;
		this.groupKey = groupKey;
		this.targetKey = targetKey;
		this.pathKeys = pathKeys;
		this.actorKey = actorKey;
		this.type = type;
	}

	public int getActionId() {
		return actionId;
	}

	public ElementKey getGroupKey() {
		return groupKey;
	}

	public ElementKey getTargetKey() {
		return targetKey;
	}

	/** The keys of the folders from the group down to the target. */
	public ElementKey[] getPathKeys() {
		return pathKeys;
	}

	public ElementKey getActorKey() {
		return actorKey;
	}

	public ChangeType getChangeType() {
		return type;
	}

	/** An action is shown in the room of every account but the one that made it. */
	public boolean isVisibleIn(Room room) throws ElementException {
		return !actorKey.equals(room.getOwnerId2());
	}

	@Override
	public String toString() {
		return "Action3[" + actionId + " " + type + " " + targetKey + " in " + groupKey + " by " + actorKey
				+ " via " + Arrays.toString(pathKeys) + "]";
	}
}
