/*
 * Menu action that opens the sync-creation dialog. performAction builds a SyncCreationFacade from
 * the parent context, the session user and a target node, then hands it to the root application to
 * show. The target comes from chooseSyncTarget, which only looks at the current selection when
 * preferExisting is set. The action is always enabled.
 */
package app.ui;

public class AddSynchronizationAction extends MenuAction
{
    private final boolean preferExisting;

    public AddSynchronizationAction(boolean preferExisting)
    {
        this.preferExisting = preferExisting;
    }
    
    public AddSynchronizationAction()
    {
        // Defaults to trying the selected node first.
        this(true);
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params)
    {
        return super.init(context, Messages.getString(
            "FileAddSynchronizationAction.name"), params);
    }

    @Override
    protected void performAction(FileSelection target, int mask)
    {
        SyncCreationFacade facade = new SyncCreationFacade(
            getParentContext(), (byte) 2, getSession().getUser(),
            chooseSyncTarget());
        
        FacadeApplication.getRootApp().showSyncCreation(getShell(), facade);
    }

    // Uses the selected node if it is writable and not a user or home node, otherwise the user's default node
    protected RemoteNode chooseSyncTarget()
    {
    	StorageNode user = getSession().getUser();
    	if (preferExisting) {
			FileSelection selection = getSelection();
			try {
				if (selection != null) {
					FileNode3 d = selection.getSingleNode();
					if (d != null) {
						// A ContentException while reading the node, its storage or its folder
						// permissions is swallowed below, so the method then falls back to the
						// user's folder.
						byte type = d.getLocalStorage().getElementType();
						if (type != 1 &&
							type != 35 &&
							d instanceof ContainerNode &&
							((ContainerNode) d).getFolder().hasPermission(Permission.WRITE))
						{
							return (RemoteNode) d;
						}
					}
				}
			}
			catch(ContentException ex) {
				// fallthrough
			}
		}
    	return ResourceNode.wrapFolder(user);
	}

	@Override
	protected boolean checkEnabled()
    {
        return true;
    }

    @Override
    public ImageSource getChildren()
    {
        return new ResourceIcon("NEWSTYLE/sync_10.png");
    }

    @Override
    public ImageSource getDefaultMenu()
    {
        return new ResourceIcon("NEWSTYLE/sync_16.png");
    }
}
