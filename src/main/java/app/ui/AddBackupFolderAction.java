/*
 * Supplies the localized texts for a sync-creation flow started from a backup action, and
 * otherwise behaves as SyncCreationFacade, to which the constructor passes the parent window, byte
 * flag, user and remote node unchanged. Every text is looked up in Messages by key, and the header
 * pairs the same title key that getTitle returns with a separate header message.
 */
package app.ui;

class AddBackupFolderAction extends SyncCreationFacade
{
    final BackupAction owner;

    AddBackupFolderAction(BackupAction owner, BrowserContext parentWindow,
        byte fromBackup, StorageNode user, 
        RemoteNode context)
    {
        super(parentWindow, fromBackup, user, context);
        this.owner = owner;
    }

    @Override
    public ActionItem getHeader()
    {
        return new ActionItem(Messages.getString(
                "FileAddBackupFolderAction.title1"                
                ), Messages.getString("FileAddBackupFolderAction.headerMessage"
                ));
    }

    @Override
    public String getTitle()
    {
		return Messages.getString("FileAddBackupFolderAction.title1"
		);
    }
    
    @Override
    public String getChooserTitle()
    {
		return Messages.getString(
                "FileAddBackupFolderAction.selectLanladexFolderMessage"); 
    }

    @Override
    public String getFolderTitle()
    {
		return Messages.getString(
                "FileAddBackupFolderAction.selectFolderTitle"
                );
    }
    
    @Override
    public String getFolderMessage()
    {
		return Messages.getString(
                "FileAddBackupFolderAction.selectFolderMessage");
    }
}
