/*
 * A tree row for a single sync, placed at top level or under a SyncFolderTreeItem. Rows the
 * current user owns show the computer, local folder and direction. Other rows show only the owning
 * user, in the computer column. getStatus drives the computer-column icon. Events redraw the row
 * and its parent, or remove the row.
 */
package app.ui;

import org.eclipse.swt.widgets.TreeItem;

class SyncInfoTreeItem extends SyncTreeItem
{
  /**
   * This stays null for a top-level row, so onEvent then skips the parent redraw.
   */
  private SyncFolderTreeItem parentNode;

  public SyncInfoTreeItem(SyncOverviewPane2 treeContext, Source info, boolean primary)
  {
    super(treeContext, info, primary);
    setDimmed(primary);
  }

  public SyncInfoTreeItem(SyncOverviewPane2 treeContext, SyncFolderTreeItem parent, Source info, boolean primary)
  {
    super(treeContext, parent, info, primary);
    this.parentNode = parent;
    // A child row mutes its text when not primary. That matches setDimmed(primary) in the
    // top-level constructor.
    if (!primary)
      getItem().setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
  }


  @Override
  protected String columnText(SyncOverviewColumn col)
  {
    String result = "";
    try
    {
      if (getSyncInfo().isOwnedByCurrentUser())
        switch (col)
        {
        case COMPUTER:
          result = ((BackupInfo)getSyncInfo()).getComputerName();
          break;
        case LOCAL_FOLDER:
          BackupInfo bi = (BackupInfo)getSyncInfo();
          // The source's local name is preferred over the target's. "......" marks a sync with no
          // local side.
          if ((bi.getSourceLocation() instanceof LocalPath)) {
            result = ((LocalPath)bi.getSourceLocation()).getLocalName();
          }
          else if ((bi.getTargetLocation() instanceof LocalPath)) {
            result = ((LocalPath)bi.getTargetLocation()).getLocalName();
          }
          else result = "......";
          break;
        case DIRECTION:
          // Mode 2 shows Both, 3 shows ToWula and 4 shows ToLocal. Any other mode shows "...".
          switch (((BackupInfo)getSyncInfo()).getSyncMode())
          {
          case 2:
            result = Messages.getString("SyncDirection.Both");
            break;
          case 3:
            result = Messages.getString("SyncDirection.ToWula");
            break;
          case 4:
            result = Messages.getString("SyncDirection.ToLocal");
            break;
          default:
            result = "...";
          }
        }
      else if (col == SyncOverviewColumn.COMPUTER)
      {
        // The row listens on the storage only while getDisplayName runs. A StorageNode event in
        // onEvent then unregisters it and queues a redraw.
        StorageNode storage = (StorageNode)((Source)getSyncInfo()).getModel().getRootFolder(getSyncInfo().getOwner());
        storage.getListeners().add(this);
        result = Messages.getString("SyncInfoTreeElement.user", storage.getDisplayName());
        storage.getListeners().remove(this);
      }

    }
    catch (ContentException ex)
    {
      result = "...";
    }
    return result;
  }


  @Override
  public void onEvent(Source source, Category cat, Object obj)
  {
    if ((source instanceof StorageNode))
    {
      source.getListeners().remove(this);
      scheduleRedraw();
    }
    else
    {
      switch (cat)
      {
      case TRANSFER_STATE:
      case BACKUP_PROGRESS_CHANGED:
      case GENERAL:
        scheduleRedraw();
        // The parent is redrawn too, so its size and child-status icon follow this row's changes.
        if (this.parentNode != null) this.parentNode.scheduleRedraw();
        break;
      case DELETED:
        remove();
      }
    }
  }


  @Override
  protected void updateColumn(SyncOverviewColumn col, int index, TreeItem item) {
    if (col == SyncOverviewColumn.COMPUTER)
    {
      int status = getStatus();
      // Rows with status -1 get no icon.
      if (status >= 0)
      {
        boolean isOwn = false;
        try
        {
          // If the ownership check fails, isOwn stays false and the disabled image is used.
          isOwn = ((BackupInfo)getSyncInfo()).isSameOwner();
        }
        catch (ContentException ex) {
        }
        if (isOwn)
          item.setImage(index, this.treeContext.getStatusIcon(status).getImage());
        else
          item.setImage(index, this.treeContext.getStatusIcon(status).getDisabledImage());
      }
    }
  }

  /**
   * Returns 1 while processing, 3 when there is a problem or no last execution, and 0 otherwise
   * for owned rows. It returns -1 when the row is not owned or a ContentException occurs. Example:
   * an owned sync that has never run gives 3.
   */
  public int getStatus()
  {
    BackupInfo bi = (BackupInfo)getSyncInfo();
    int status = 0;
    try {
      if (getSyncInfo().isOwnedByCurrentUser()) {
        if (bi.isProcessing()) {
          status = 1;
        } else if ((bi.getProblem() != null) || (bi.getLastExecution() == null)) {
          status = 3;
        }
      }
      else
      {
        status = -1;
      }
    }
    catch (ContentException ex)
    {
      status = -1;
    }
    return status;
  }
}
