/*
 * Supplies the landing pane for a sync folder from the current browser node. Its message and
 * visibility apply only when that node is an EntryNode that FolderUtils recognises as a sync
 * folder. Content errors make the pane read as having no sync: false, empty text or an empty root
 * list.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

/**
 * Provides the contents for the sync landing pane.
 */
public class SyncLandingPane extends LandingPane
{
	public SyncLandingPane(BrowserContext bic)
	{
		super(bic);
	}

	public boolean hasSync()
	{
		try
		{
			// Unlike the other checks, this one tests any non-null legacy item, not only an
			// EntryNode.
			FolderItem2 item = getOptions().getBrowserState().getCurrentNode().getLegacyItem();
			return item != null && FolderUtils.isSyncFolder(item);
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

	public List<BackupInfo> getRootNodes()
	{
		EntryNode parent = getLandingNode();
		return parent != null ? getRootNodes(parent) : Collections.<BackupInfo>emptyList();
	}

	private List<BackupInfo> getRootNodes(EntryNode parent)
	{
		try
		{
			return FolderUtils.getSyncTasks(parent);
		}
		catch (ContentException e)
		{
			return Collections.emptyList();
		}
	}

	@Override
	public String getMessage()
	{
		try
		{
			EntryNode parent = getLandingNode();
			
			if(parent == null || !FolderUtils.isSyncFolder(parent))
			{
				return "";
			}
			
			List<BackupInfo> roots = FolderUtils.getSyncTasks(parent);
			// A null task list counts as zero roots; three tasks give the root message with count
			// 3, and none gives the plain message.
			int rootCount = roots != null ? roots.size() : 0;

			if(rootCount > 0)
			{
				return Messages.getString("SyncLandingPane.rootMessage", rootCount);
			}
			else
			{
				return Messages.getString("SyncLandingPane.message");
			}
		}
		catch (ContentException e)
		{
			return "";
		}
	}
	
	public boolean isMessageShown()
	{
		try
		{
			EntryNode parent = getLandingNode();
			return parent != null ? FolderUtils.isSyncFolder(parent) : false;
		}
		catch (ContentException e)
		{
			return false;
		}
	}
}
