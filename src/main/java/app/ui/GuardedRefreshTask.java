/*
 * Exclusive folder-link transaction that BatchJobRunner starts when every receipt was skipped and
 * the file is not deleted. When the runner's file is opened, the task marks itself aborted unless
 * the file's current version store is still among the skipped stores. Execution then throws
 * AbortException instead of running the superclass step.
 */
package app.ui;

class GuardedRefreshTask extends FolderLinkTransaction {
	private boolean aborted = false;
	final BatchJobRunner job;
	GuardedRefreshTask(BatchJobRunner batchJobRunner, TreeNode node,
			ElementKey[] keys, RecordEntry[] entries) {
		super(node, keys, entries);
		this.job = batchJobRunner;
	}
	@Override
	protected boolean isExclusive() {
		return true;		
	}
	@Override
	protected void onFolderOpened(Element2 element) {
		// Other opened elements are ignored, so only the runner's own file can set the flag.
		if(!element.getKey().equals(this.job.parent.getKey()))
			return;
		VersionedFile vf = (VersionedFile) element;
		if(!this.job.skipped.contains(vf.getCurrentVersion().getStore()))
			this.aborted = true;
	}
	@Override
	protected void doExecute(OperationContext msg)
			throws ElementException, AbortException {
		if(this.aborted)
			throw new AbortException();
		super.doExecute(msg);
	}
}
