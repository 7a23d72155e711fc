/*
 * Deletes the target through its provider, then in accept removes the path from an ItemStore. The
 * size change is the negative of the larger item size, so sizes 100 and 40 give -100. The total
 * size is zero.
 */
package app.ui;

/**
 * Deletion change, deletes the target item
 */
public class DeletionChange extends SyncAction2 {

	public DeletionChange(Path path, SyncItem masterItem, SyncItem backupItem, boolean pathFilteredMaster, boolean pathFilteredBackup, String taskName) {
		super(path, ActionType.DELETION,masterItem, backupItem, pathFilteredMaster, pathFilteredBackup, taskName);
	}

	@Override
	public long getSizeChange() {
			return -Math.max(source.getSize(),target.getSize());
	}

	@Override
	public long getTotalSize() {
		return 0;//as its part of the file size
	}

	@Override
	public String describe() {
		if (target.isFolder()) {
			return "Deleting folder in:" + target.getProvider().getKind()+ " at: " + getPath();
		} else {
			return "Deleting file in:" + target.getProvider().getKind()+ " at: " + getPath();
		}
	}

	@Override
	public String getLabel() {
		return target.getProvider().getKind().getDisplayName();
	}

	@Override
	public final void execute() throws InterruptedException, PreconditionException, FileException, SyncIOException {
		// Both items are checked before deleting, so a failed check on either side stops the
		// delete.
		target.checkState();
		source.checkState();
		target.getProvider().delete(target);
	}

	@Override
	public final void accept(ItemStore sink) throws DatabaseException {
		sink.removeItem(getPath());
	}
}
