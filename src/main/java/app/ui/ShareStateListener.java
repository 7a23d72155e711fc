/*
 * Passes status tracker callbacks on to one tree node, but only for the backup that currently
 * governs the node's entry. That backup is the entry's active task, or otherwise its backup task
 * when that task has the same owner. A matching file update becomes a SHARING_STATUS event and a
 * matching path change is walked down with propagateChange. A refresh always fires SHARING_STATUS.
 * Local items that are not entries, and content errors, are ignored.
 */
package app.ui;

class ShareStateListener implements StatusListener {
	
	final FileTreeNode owner;
	
	ShareStateListener(FileTreeNode fileTreeNode) {
		owner = fileTreeNode;
	}
	
	@Override
	public boolean shouldRefreshOnDispose() {
		return false;
	}

	@Override
	public void onFileUpdated(BackupInfo backup) {
		try {
			if (owner.getNodeRef() instanceof EntryNode) {
				BackupInfo primary = FolderUtils.findActiveTask((EntryNode) owner.getNodeRef());
				if (primary == null) {
					primary = FolderUtils.findBackupTask((EntryNode) owner.getNodeRef());
					if (primary != null && !primary.isSameOwner()) {
						primary = null;				
					}
				}

				// With no governing task, comparing against null is false, so nothing fires.
				if (backup.equals(primary)) {
					owner.onFileEvent(owner.getRemoteNode(), Category.SHARING_STATUS, null);
				}
			}
		} catch (ContentException e) {
			// ignored
		}
	}

	@Override
	public void onFileChanged(Path path, BackupInfo backup) {
		try {
			if (owner.getNodeRef() instanceof EntryNode) {
				BackupInfo primary = FolderUtils.findActiveTask((EntryNode) owner.getNodeRef());
				if (primary == null) {
					primary = FolderUtils.findBackupTask((EntryNode) owner.getNodeRef());
					if (primary != null && !primary.isSameOwner()) {
						primary = null;				
					}
				}

				if (backup.equals(primary)) {
					owner.propagateChange(path);
				}
			}
		} catch (ContentException e) {
			// ignored
		}
	}

	@Override
	public void onRefresh() {
		owner.onFileEvent(owner.getRemoteNode(), Category.SHARING_STATUS, null);
	}
}
