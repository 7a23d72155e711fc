package app.ui;

/**
 * Attribute of a notification link: the pending action it stands for, with the group it happened
 * in, the account that made it and the element it acted on. Consuming it consumes the action.
 */
public class CommentAttribute implements StringSource {
	private final GroupModel source;
	private final PendingNotification event;

	public CommentAttribute(NotificationStore resources, GroupModel source, PendingNotification event) {
		this.source = source;
		this.event = event;
	}

	/** The names of the account that acted and of the group it acted in. */
	public String[] getValues() {
		return new String[] { getParentFolder().getNameSafely(), getFolder().getNameSafely() };
	}

	public void consume() {
		event.consume();
	}

	public boolean isComment() {
		return event.getContent().getChangeType().isComment();
	}

	/** An action on the group itself, such as a change of its members, rather than on its content. */
	public boolean isSpecial() {
		Action3 action = event.getContent();
		return !isComment() && action.getGroupKey().equals(action.getTargetKey());
	}

	/** The group the action happened in. */
	public Group2 getFolder() {
		return (Group2) source.getModel().lookup(event.getContent().getGroupKey());
	}

	/** The account that made the action. */
	public StorageNode getParentFolder() {
		return (StorageNode) source.getModel().lookup(event.getContent().getActorKey());
	}

	/** The element the action was made on. */
	public Source getRecord() {
		return source.getModel().lookup(event.getTargetKey());
	}
}
