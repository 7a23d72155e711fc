package app.ui;

/**
 * One version of a file in the comments and versions list, keyed there by its modification date.
 */
public class FileVersion implements ElementVisitor {
	public final ManagedFile file;
	public final FileView<?> accessor;
	public final long date;
	private final boolean current;
	private int number;

	public FileVersion(ManagedFile file, FileView<?> accessor, boolean current) {
		this.file = file;
		this.accessor = accessor;
		this.current = current;
		this.date = file != null ? file.getModificationDate() : 0;
	}

	public int getNumber() {
		return number;
	}

	@Override
	public void setIndex(int index) {
		number = index;
	}

	public boolean isCurrentVersion() {
		return current;
	}

	@Override
	public boolean visit(CommentItem px) {
		return px.update(this);
	}
}
