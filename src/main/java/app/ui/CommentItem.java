package app.ui;

/**
 * Item listed with comments. T is the visitor type accepted by update. runAction may fail with
 * UserException.
 */
public abstract interface CommentItem<T extends ElementVisitor>
		extends Listener2 {
	public abstract int getType();

	public abstract int getNumber();

	public abstract String getDateText();

	public abstract boolean canDelete();

	public abstract void delete();

	public abstract IconLoader getActions();

	public abstract StorageNode getAuthor();

	public abstract boolean isVisible();

	public boolean update(T target);

	public abstract boolean clear();

	public abstract String getText();

	public abstract TimedAction[] getLinks();

	public abstract MenuAction getDetails();

	/**
	 * Entries of the context menu: the item's action, when it has one.
	 */
	public default MenuAction[] getMenuItems() {
		MenuAction details = getDetails();
		return details == null ? new MenuAction[0] : new MenuAction[] { details };
	}

	public abstract String getActionLabel();

	public abstract CommentsFacade getFacade();

	public abstract void runAction(FileSelection dir, int index)
			throws UserException;
}
