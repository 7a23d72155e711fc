/*
 * A menu action that walks every selected resource node and calls onAttach on each file item
 * beneath it, recursing through folders. It uses the session from each item's container folder
 * quota. It runs only in background mode and otherwise throws a UserException that points to the
 * log. It is enabled only for a non-empty selection whose base grants write permission.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertToBlobsAction extends MenuAction
{
	private static final Logger log = LoggerFactory.getLogger(ConvertToBlobsAction.class);

	@Override
	public String getName()
	{
		return "Convert to blobs";
	}

	@Override
	protected void performAction(FileSelection selection, int via)
		throws ContentException, UserException
	{
		if (runInBackground(via))
		{
			for (FileNode3 node : selection.getNodes())
			{
				if (node instanceof ResourceNode)
				{
					AbstractFileItem2 fileItem = ((ResourceNode) node).getItem();
					convertItem(fileItem.getContainer().getFolderQuota(), fileItem);
				}
			}
		}
		else
			throw new UserException("Please look at messages in http log for progress information", false);
	}

	/**
	 * Folders recurse through getChildItems(true); items that are neither files nor folders are
	 * ignored.
	 */
	private void convertItem(ManagedSession session, AbstractFileItem2 item)
		throws ContentException
	{
		if (item instanceof FileNode2)
		{
			FileNode2 node = (FileNode2) item;

			node.onAttach(session);
		}
		else if (item instanceof FolderItem2)
		{
			for (AbstractFileItem2 childItem : ((FolderItem2) item).getChildItems(true))
				convertItem(session, childItem);
		}
	}

	@Override
	protected boolean checkEnabled()
		throws ContentException
	{
		FileSelection selection = getSelection();
		if ((selection == null) || selection.isEmpty())
			return false;

		ViewFactory base = selection.getBase();
		Role2 role = base != null ? base.getPermissions() : null;

		return (role != null) && role.allows(Permission.WRITE);
	}
}
