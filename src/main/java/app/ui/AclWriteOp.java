/*
 * Menu action that opens the sync settings dialog for a backup root folder. checkEnabled allows it
 * only for a single selected container with write permission whose folder is a backup root entry.
 * configureSync repeats the type checks but not the permission check. Before the dialog opens, it
 * makes sure a filter is saved for the entry, creating one with empty patterns that follows the
 * current file-filter switch.
 */
package app.ui;

public class AclWriteOp extends MenuSubmenuModel {
	
	public AclWriteOp(){}
	
	@Override
	public MenuAction bindContext(BrowserContext ctx, ViewContext viewID) {
		// The action is bound to the SYNC_SETTINGS identifier.
		return super.configure(ctx, ActionIdentifiers.SYNC_SETTINGS, viewID);
	}

	@Override
	protected void performAction(FileSelection selection, int length)
			throws ServiceException, UserException, InterruptedException {
		configureSync((RemoteNode)selection.getSingleNode());
	}

	public void configureSync(RemoteNode node)
	throws ServiceException, UserException, InterruptedException {
		
		// A node that is not a container whose folder is a backup root entry is ignored without
		// error.
		if (node instanceof ContainerNode) {
			FolderItem2 parent = ((ContainerNode) node).getFolder();
			if (parent instanceof EntryNode) {
				EntryNode entry = (EntryNode) parent;
				if (FolderUtils.isBackupRootNode(entry)) {	
					BackupInfo syncInfo = FolderUtils.findActiveTask(entry);
					// The entry is requested, without waiting, before the settings dialog opens.
					entry.waitFor(0);

					// add filters if needed
					final FilterSaver filters = this.getParentContext().getHost().getFilterSaver();
					SyncContext syncs = this.getParentContext().getHost().getSource();

					// A filter is created only when none is saved for this entry's key, so an
					// existing filter is kept.
					if (filters.findFilter(new LanladexAccessRule(entry.getKey())) == null) {
						try {
							// new filter
							String defaultPatterns = "";
							Boolean fileFilterOn = this.getParentContext().getSelectionFilter().isFileFilterOn();
							filters.saveFilter(new LanladexAccessRule(entry.getKey()),
									FilterPresets.createWithPatterns(defaultPatterns, fileFilterOn));
						} catch (ServiceException e) {
							throw new ServiceException(e);
						}
					}
					try {
						SyncSettingFacade syncSettings = new SyncSettingFacade(syncInfo, entry, filters, syncs);
						this.getApplication().showSyncSettings(getShell(), syncSettings);
					} catch (FilterException e) {
						// A FilterException from building the settings facade or showing the
						// dialog reaches the user as a UserException.
						throw new UserException(e);
					}
				}
			}
		}
	}

	@Override
	protected boolean checkEnabled() {
		try {
			FileNode3 target = getSelection().getSingleNode();
			if (!(target instanceof ContainerNode)) {
				return false;
			} else if (!target.getAttributes().allows(Permission.WRITE)) {
				return false;
			}
			FolderItem2 parent = ((ContainerNode) target).getFolder();
			if (! (parent instanceof EntryNode) ) {
				return false;
			}
			return FolderUtils.isBackupRootNode((EntryNode) parent);
		} catch (ContentException e) {
			return false;
		}
	}
	
}
