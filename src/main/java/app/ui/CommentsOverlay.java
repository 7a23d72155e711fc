/*
 * Comment icon overlay. It is enabled only when the local item has at least one comment. A click
 * marks the item active in the owning facade and then calls notifyChanged(false).
 */
package app.ui;

public class CommentsOverlay extends Child {
	private FileView<?> item;
	private CommentsFacade owner;

	public CommentsOverlay(CommentsFacade owner, FileView<?> item, int pos) {
		super(pos, FileColumn.COMMENTS);
		this.owner = owner;
		this.item = item;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void run() {
		owner.setActive(item, true);
		item.notifyChanged(false);
	}

	@Override
	public boolean isEnabled(boolean force, boolean active) {
		try {
			// If the comment count can't be read, the overlay is treated as disabled.
			return item.getLocalItem().getCommentCount() > 0;
		} catch (ContentException ex) {
			return false;
		}
	}

	@Override
	protected ImageSource createImage() {
		return IconFactory.getCommentIcon(item.hasIconSet());
	}
}
