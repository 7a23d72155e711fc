package app.ui;

/**
 * Cached node of one comment on an item: its text, date and author.
 */
public class CommentNode extends Source {

	public CommentNode(Session2 session, KeyPair key) {
		super(session, key);
		assert key.getElementType() == 0x17;
	}

	/** The comment element; fails while it has not arrived. */
	public Comment getComment() throws ContentException {
		final Comment comment = (Comment) getRawItem();
		if (comment == null) {
			throw new ContentException("Comment " + getKey() + " is not loaded");
		}
		return comment;
	}

	public void ensureLoaded() throws ContentException, InterruptedException {
		load();
	}

	public String getContent() throws ContentException {
		return getComment().getContent();
	}

	public long getDate() throws ContentException {
		return getComment().getTimeStamp();
	}

	public StorageNode getUser() throws ContentException {
		return (StorageNode) getModel().lookup(getComment().getAuthorKey());
	}

	/** Only the author may delete a comment. */
	public boolean canBeDeleted() throws ContentException {
		return getUser().isSelf();
	}

	/** Removes the comment from the file it was written on. */
	public void delete() throws ContentException {
		final Comment comment = getComment();
		new SetCommentTransaction((FileItem) comment.getParent(), comment).registerNonBlocking();
	}

	/** The author's name as stored with the comment, for when the author cannot be resolved. */
	public String getFallbackName() {
		final Comment comment = (Comment) getRawItem();
		return comment == null ? "..." : comment.getAuthorName();
	}
}
