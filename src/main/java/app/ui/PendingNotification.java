package app.ui;

import java.util.List;

/**
 * A pending notification: one action of a subscription, until it is consumed or discarded.
 * Comment actions are sticky: they count and leave one by one.
 */
public class PendingNotification {
	private final Subscription2 subscription;
	private final Action3 action;
	private boolean consumed;

	public PendingNotification(final Subscription2 subscription, final Action3 action) {
		this.subscription = subscription;
		this.action = action;
	}

	public Action3 getContent() {
		return action;
	}

	public ElementKey getTargetKey() {
		return action.getTargetKey();
	}

	public ElementKey[] getPathKeys() {
		return action.getPathKeys();
	}

	/** An action on the group itself, such as a change of its members, rather than on its content. */
	public boolean isNews() {
		return !action.getChangeType().isComment() && action.getGroupKey().equals(action.getTargetKey());
	}

	public boolean isSticky() {
		return action.getChangeType().isComment();
	}

	/** Marks the action consumed and records it on the subscription, to be reported. */
	public synchronized void consume() {
		if (!consumed) {
			consumed = true;
			subscription.addConsumption(action.getActionId());
		}
	}

	public synchronized boolean isConsumed() {
		return consumed;
	}

	/** Drops the notification without reporting it as consumed. */
	public synchronized void discard() {
		consumed = true;
	}

	/**
	 * Valid for a folder when it targets the folder itself, or one of its path keys is among the
	 * folder's loaded children or linked items.
	 */
	public boolean isValidFor(final ElementKey folder, final List<ElementKey> children,
			final List<ElementKey> links) {
		if (folder.equals(getTargetKey()))
			return true;
		for (final ElementKey key : getPathKeys())
			if (children.contains(key) || links.contains(key))
				return true;
		return children.contains(getTargetKey()) || links.contains(getTargetKey());
	}

	@Override
	public String toString() {
		return "ItemNode3[" + action + "]";
	}
}
