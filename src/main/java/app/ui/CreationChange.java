/*
 * Creates on the target provider a copy of the source item at this action's path, and keeps the
 * returned entry for accept. accept stores that entry, so it must run only after execute has
 * succeeded; otherwise it writes a null entry. If creation fails at the parent of this path, the
 * action is flagged as already existing before the failure is rethrown.
 */
package app.ui;

public class CreationChange extends SyncAction2 {

	private EntryInfo result;
	private boolean alreadyExists;

	public CreationChange(Path p, SyncItem source, MissingItem target, boolean targetFiltered, boolean sourceFiltered, String taskName) {
		super(p, ActionType.CREATION, source, target, targetFiltered, sourceFiltered, taskName);
		assert !targetFiltered && !sourceFiltered : "cant create if both filtered";
		alreadyExists = false;
	}

	@Override
	public String describe() {
		if (source.getInfo().isFolder()) {
			return "Adding new folder in :" + target.getProvider().getKind()+ " at " + getPath();
		} else {
			return "Adding new file in :" + target.getProvider().getKind()+ " at " + getPath();
		}
	}

	@Override
	public String getLabel() {
		return target.getProvider().getKind().getDisplayName();
	}

	@Override
	public final void execute() throws InterruptedException, PreconditionException, FileException, SyncIOException {
		target.checkState();
		source.checkState();
			try {
				// The provider resolves the parent folder itself and returns the new entry's info.
				result = target.getProvider().create(source, getPath());
			}catch(FileException se){
				// Only a failure reported at exactly the parent path sets the flag. The exception
				// is still rethrown, so the caller sees the failure and can then ask
				// isAlreadyExists.
				if(se.getPath()!=null && se.getPath().equals(getPath().parent())){
					alreadyExists = true;
				}
				throw se;
			}
	}

	@Override
	public final void accept(ItemStore sink) throws DatabaseException {
		sink.putItem(getPath(), result);
	}

	@Override
	public long getSizeChange() {
		// Grows the total by the larger of the two sizes. For example, sizes 200 and 0 give 200.
		return Math.max(source.getSize(),target.getSize());
	}

	@Override
	public long getTotalSize() {
			return Math.max(source.getSize(), target.getSize());
	}

	public boolean isAlreadyExists(){
		return alreadyExists;
	}
}
