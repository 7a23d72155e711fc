/*
 * A tree row for a synced folder, whose children are SyncInfoTreeItem rows. It shows the folder
 * name, the number of sync tasks and a size taken from one child backup, and its name icon shows
 * the highest status among its children. It redraws or removes itself on folder events, and
 * removes itself once its last child is gone.
 */
package app.ui;

import java.util.Calendar;

import org.eclipse.swt.widgets.TreeItem;

class SyncFolderTreeItem extends SyncTreeItem
{
  public SyncFolderTreeItem(SyncOverviewPane2 treeContext, EntryNode folder, boolean forOnline)
  {
    super(treeContext, folder, forOnline);
    // setDimmed(true) clears the foreground, while false gives muted text.
    setDimmed(forOnline);
  }

  protected EntryNode getFolder()
  {
    return (EntryNode)super.getSyncInfo();
  }


  @Override
  protected String columnText(SyncOverviewColumn col)
  {
    String result = "";
    try
    {
      switch (col)
      {
      case NAME:
        result = getFolder().getNameSafely();
        break;
      case COMPUTER:
        // The count is the size of FolderUtils.getSyncTasks for this folder, not the number of
        // child rows.
        result = Messages.getString("SyncOverviewPane.computers", Integer.valueOf(FolderUtils.getSyncTasks(getFolder()).size()));
        break;
      case SIZE:
        long totalSize = 0L;
        Calendar lastUpate = null;
        for (TreeItem child : getItem().getItems())
        {
          BackupInfo info = (BackupInfo)((SyncInfoTreeItem)child.getData()).getSyncInfo();
          // Children the current user does not own are always skipped. Other children are skipped
          // only when a size is already taken, that size's execution is not before theirs, and
          // they are not same-owner.
          if ((!((Source)info).isOwnedByCurrentUser()) || (lastUpate != null) && (!lastUpate.before(info.getLastExecution())) && (!info.isSameOwner()))
            continue;
          totalSize = info.getStatus().getBytes();
          lastUpate = info.getLastExecution();
          // A same-owner child ends the scan with its bytes. Example: owned children that are not
          // same-owner, run at 10:00 and then 11:00, leave the 11:00 bytes. A same-owner child
          // found first stops the loop at once.
          if (!info.isSameOwner())
            continue;
          break;
        }
        result = Formatter.formatSize(totalSize);
      }
    }
    catch (ContentException ex)
    {
      // Any ContentException in any column shows "..." rather than a partial value.
      result = "...";
    }
    return result;
  }


  @Override
  public void onEvent(Source src, Category cat, Object obj)
  {
    switch (cat)
    {
    case GENERAL:
      try
      {
        // Only a deleted EntryNode removes the row on a GENERAL event. Any other GENERAL event
        // queues a redraw. A ContentException does neither.
        if (((src instanceof EntryNode)) && (((EntryNode)src).isDeleted()))
          remove();
        else
          scheduleRedraw();
      }
      catch (ContentException ex)
      {
        break;
      }
      break;
    case DELETED:
      remove();
    }
  }


  @Override
  protected void onChildRemoved()
  {
    // Removing the last child removes this row too. Otherwise the text is muted when
    // findActiveTask finds no task.
    if (getItem().getItems().length == 0)
      remove();
    else
      try {
        setDimmed(FolderUtils.findActiveTask(getFolder()) != null);
      }
      catch (ContentException ex) {
      }
  }


  @Override
  protected void updateColumn(SyncOverviewColumn col, int index, TreeItem item) {
    if (col == SyncOverviewColumn.NAME)
    {
      int status = getChildStatus();
      if (status >= 0)
        item.setImage(index, this.treeContext.getStatusIcon(status).getImage());
    }
  }

  public int getChildStatus()
  {
    // Starting at 0 means children reporting -1 cannot lower the result, so the check below always
    // passes.
    int status = 0;
    for (TreeItem treeItem : getItem().getItems())
    {
      status = Math.max(status, ((SyncInfoTreeItem)treeItem.getData()).getStatus());
    }
    return status;
  }


  @Override
  protected Source getSyncInfo()
  {
    return getFolder();
  }
}
