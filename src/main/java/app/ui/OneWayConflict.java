/*
 * Resolves a conflict by changing only the target side. When both items are files with the same
 * content, only the target's modification date is set to the source's. Otherwise the target is
 * renamed to a conflict name and the source is created at the original path. accept stores the
 * resulting entry under this path, so execute must have run first.
 */
package app.ui;

public class OneWayConflict extends SyncAction2 {

	private boolean resolvedAsDuplicate;
	private EntryInfo result;

	public OneWayConflict(Path left, SyncItem master, SyncItem backupItem, boolean samePathRight, boolean samePathLeft, String taskName) {
		super(left, ActionType.CONFLICT1WAY, master, backupItem, samePathRight, samePathLeft, taskName);
		assert !backupItem.getInfo().isFolder() : "conflicts dont rename folders";
	}

	@Override
	public long getSizeChange() {
		// Until execute runs the duplicate flag is false, so the size change is the full source
		// size.
		return resolvedAsDuplicate ? 0  :source.getSize();
	}

	@Override
	public long getTotalSize() {
		return source.getSize();
	}

	@Override
	public void accept(ItemStore sink) throws DatabaseException {
			sink.putItem(getPath(), result);
	}

	@Override
	public String describe() {
			return "Resolved one conlfict at" + getPath() + "for" + target.getProvider().getName();
	}

	@Override
	public String getLabel() {
			return target.getProvider().getKind().getDisplayName();
	}

	@Override
	public void execute() throws InterruptedException, PreconditionException, FileException, SyncIOException {
		source.checkState();
		target.checkState();
		resolvedAsDuplicate = source.isFile() && target.isFile() && isSameContent(source, target);
		if (resolvedAsDuplicate) {
			result = target.getProvider().setModificationDate(target, source.getModificationDate());
		} else {
			EntryInfo chooseFace = source.getInfo();
			Path path =source.getPath().parent();
			FileName faceName = createConflictName(source.getProvider().getItem(path), target.getProvider().getItem(path), chooseFace.getName());
			// The rename must come before create, because the source is then created at the name
			// the target had.
			target.getProvider().rename(faceName, target);
			result = target.getProvider().create(source, getPath());
		}
	}
}
