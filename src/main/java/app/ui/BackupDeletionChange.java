/*
 * Deletes the target item of a backup sync pair through its provider, after checking the target's
 * state. Unlike DeletionChange, it does not check the source and cannot update an ItemStore.
 */
package app.ui;

public class BackupDeletionChange extends SyncAction2 {

	public BackupDeletionChange(Path path, SyncItem masterItem, SyncItem backupItem, boolean pathFilteredMaster, boolean pathFilteredBackup, String taskName) {
		super(path, ActionType.DELETION,masterItem, backupItem, pathFilteredMaster, pathFilteredBackup, taskName);
	}

	@Override
	public long getSizeChange() {
		// Shrinks the total by the larger of the two sizes. For example, a 300-byte source and a
		// 500-byte target give -500.
		return -Math.max(source.getSize(),target.getSize());
	}

	@Override
	public long getTotalSize() {
		return 0;//schon dabei
	}

	@Override
	public void accept(ItemStore sink) {
		// Any call fails at runtime, so callers must never route this action's result into an
		// ItemStore.
		throw new RuntimeException("Backups dont use DBs");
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
	public void execute() throws InterruptedException, PreconditionException, FileException, SyncIOException {
		target.checkState();
		target.getProvider().delete(target);
	}

	@Override
	public String getLabel() {
		return target.getProvider().getKind().getDisplayName();
	}

}
