/*
 * Supplies a landing pane for a backup folder. When the current browser node is an EntryNode,
 * FolderUtils looks up its backup task, and getItems turns that task into at most one
 * SyncOverviewItem. The item list is kept in a field and rebuilt only when the found task differs
 * by equals from the last one. A content error reads as no backup folder, a null task or an empty
 * message, and the message appears only for folders owned by the current user.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides the contents for the backup folder landing pane.
 */
public class BackupFolderLandingPane2 extends LandingPane implements EntrySource<SyncOverviewItem>
{
	private List<SyncOverviewItem>						items = new ArrayList<SyncOverviewItem>();
	
	private BackupInfo									lastBackupFolder;

	public BackupFolderLandingPane2(BrowserContext bic)
	{
		super(bic);
	}
	
	public boolean hasBackupFolder()
	{
		try
		{
			return FolderUtils.isBackupFolder(getLandingNode());
		}
		catch (ContentException e)
		{
			return false;
		}
	}
	
	public EntryNode getLandingNode()
	{
		FolderItem2 item = getOptions().getBrowserState().getCurrentNode().getLegacyItem();
		return item instanceof EntryNode ? (EntryNode) item : null;
	}

	public BackupInfo getBackupFolder()
	{
		EntryNode parent = getLandingNode();
		return parent != null ? getFolder(parent) : null;
	}

	private BackupInfo getFolder(EntryNode parent)
	{
		try
		{
			Pair pair = FolderUtils.findBackupTaskWithPath(parent);
			// findBackupTaskWithPath returns a Pair whose first element holds the BackupInfo; a
			// null pair means the node has no backup task.
			return pair != null ? (BackupInfo) pair.first : null;
		}
		catch (ContentException e)
		{
			return null;
		}
	}

	@Override
	public String getMessage()
	{
		try
		{
			EntryNode parent = getLandingNode();
			
			if(parent == null || !parent.isOwnedByCurrentUser() || !FolderUtils.isBackupFolder(parent))
			{
				return "";
			}
			
			return Messages.getString("BackupFolderLandingFacade.Message");
		}
		catch (ContentException e)
		{
			return "";
		}
	}
	
	public boolean isMessageShown()
	{
		return true;
	}
	
	public Collection<SyncOverviewItem> getItems()
	{
		// The list is only rebuilt when the backup folder changes
		
		BackupInfo backUpFolder = getBackupFolder();
		
		// With no backup folder the list is empty, and lastBackupFolder is reset.
		if(backUpFolder == null)
		{
			items.clear();
			lastBackupFolder = null;
		}
		else if (!backUpFolder.equals(lastBackupFolder))
		{
			items.clear();
			items.add(new SyncOverviewItem(getLandingNode(),
				backUpFolder));

			lastBackupFolder = backUpFolder;
		}
		
		// The same list instance is returned on each call, so a caller holding it sees it emptied
		// or replaced on a later rebuild.
		return items;
	}
}
