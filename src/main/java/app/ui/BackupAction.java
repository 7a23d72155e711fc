package app.ui;

/**
 * Starts the backup-folder creation flow; the target folder is chosen as for a new sync.
 */
public class BackupAction extends AddSynchronizationAction
{
    public BackupAction(boolean preferExisting)
    {
        super(preferExisting);
    }

    public BackupAction()
    {
        this(true);
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params)
    {
        return super.init(context, ActionIdentifiers.FILE_ADD_BACKUP_FOLDER_ACTION, params);
    }

    /**
     * The byte 1 passed to the facade selects the backup mode.
     */
    @Override
    protected void performAction(FileSelection target, int mask)
    {
        SyncCreationFacade facade = new AddBackupFolderAction(this,
            getParentContext(), (byte) 1, getSession().getUser(),
            chooseSyncTarget());

        FacadeApplication.getRootApp().showSyncCreation(getShell(), facade);
    }
}
