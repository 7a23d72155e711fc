/*
 * Resolves a conflict by updating both sides. Identical content only aligns the modification
 * dates, copying the later date onto the other item. Otherwise the target is renamed to a conflict
 * name, the source is created on the target side at the original path, and the renamed target is
 * copied back to the source side under the conflict name, so each side holds both versions. accept
 * records one or two entries to match.
 */
package app.ui;

public class TwoWayConflict extends SyncAction2 {

	private boolean resolvedAsDuplicate;
	private EntryInfo rightResult;
	private EntryInfo leftResult;
	private EntryInfo duplicateResult;
	private Path renamedPath;

	public TwoWayConflict(Path left, SyncItem master, SyncItem backupItem, boolean samePathRight, boolean samePathLeft, String taskName) {
		super(left, ActionType.CONFLICT2WAY, master, backupItem, samePathRight, samePathLeft, taskName);
		assert !backupItem.getInfo().isFolder() : "conflicts dont rename folders";
	}

	@Override
	public String describe() {
		if (resolvedAsDuplicate) {
			return "Resolved fake conflict at" + getPath();
		} else {
			return "Resolved both conflicts at" + getPath();
		}
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public void execute() throws InterruptedException, PreconditionException, FileException, SyncIOException {
			source.checkState();
			target.checkState();
			resolvedAsDuplicate = isSameContent(source, target);
			if (resolvedAsDuplicate) {
				// For example, a source dated 200 and a target dated 100 set the target to 200.
				// Equal dates take the else branch and set the source to the target's date.
				if (source.getModificationDate() > target.getModificationDate()) {
					duplicateResult = target.getProvider().setModificationDate(target, source.getModificationDate());
				} else {
					duplicateResult = source.getProvider().setModificationDate(source, target.getModificationDate());
				}
			} else {
				EntryInfo chooseFace = source.getInfo();
				Path path =source.getPath().parent();
				FileName faceName = createConflictName(source.getProvider().getItem(path), target.getProvider().getItem(path), chooseFace.getName());
				target.getProvider().rename(faceName, target);
				renamedPath = new Path(path, faceName);
				// Fetches the renamed item under its new path so it can be the source of the copy
				// back.
				SyncItem newTarget = target.getProvider().getItem(new Path(path, faceName));
				// Creating at getPath depends on the rename above having freed the target side's
				// original name.
				leftResult= target.getProvider().create(source, getPath());
				rightResult= source.getProvider().create(newTarget, new Path(path, faceName));
			}
	}

	@Override
	public final void accept(ItemStore sink) throws DatabaseException {
		if (resolvedAsDuplicate) {
			sink.putItem(getPath(), duplicateResult);
		} else {
			sink.putItem(getPath(), leftResult);
			sink.putItem(renamedPath, rightResult);
		}
	}

	@Override
	public long getSizeChange() {
			// For example, non-duplicate sizes of 100 and 300 give a change of 300, while
			// getTotalSize gives 400.
			return resolvedAsDuplicate ? 0  : Math.max(source.getSize(),target.getSize());
	}

	@Override
	public long getTotalSize() {
		// Duplicates count one file's size; resolved conflicts count both, since both are
		// transferred.
		return resolvedAsDuplicate ? source.getSize() : source.getSize() + target.getSize();
	}
}
