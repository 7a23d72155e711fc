package app.ui;

/**
 * Item listed with comments. T is the visitor type accepted by contains. render may fail with
 * UserException.
 */
public abstract interface CommentItem<T extends ElementVisitor>
		extends Listener2 {
	public abstract int getType();

	public abstract int getNumber();

	public abstract String getTitle();

	public abstract boolean isLocked();

	public abstract void delete();

	public abstract IconLoader getStyle();

	public abstract StorageNode getFormat();

	public abstract boolean isVisible();

	public boolean contains(T target);

	public abstract boolean isEditable();

	public abstract String getText();

	public abstract TimedAction[] getChildren();

	public abstract MenuAction getGeometry();

	public abstract String getLabel();

	public abstract CommentsFacade getSelection();

	public abstract void render(FileSelection dir, int index)
			throws UserException;
}
