/*
 * Shows the sync status dialog for a backup. The backup comes from the sync selection or, failing
 * that, from the active task of the selected container's EntryNode folder. A sync selection needs
 * a Source that is not deleted and passes isSameOwner. A node selection only needs a found task
 * that is not deleted. Failures to open the dialog are logged, not shown.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowLogAction extends SyncPaneAction
{
  private static final Logger log = LoggerFactory.getLogger(ShowLogAction.class);


  public ShowLogAction(ActionContext context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    return Messages.getString("SyncOverviewPane.showLog");
  }


  @Override
  public void execute()
  {
    BackupInfo info = getContext().getSyncSelection();
    // The fallback lets the action work when only a folder node is selected.
    if (info == null) info = findSelectedInfo();
    if (info != null)
    {
      try
      {
        SyncStatusDialog dialog = new SyncStatusDialog(getContext().getShell(), new SyncStatusFacade(info.getLocationName(), info.getSyncMode(), info));
        dialog.open();
      }
      catch (ContentException ex)
      {
        log.error("Could not open the sync status dialog", ex);
      }
    }
    else
    {
      // With nothing found, the user gets no message; only a debug line is written.
      log.debug("No info selected while executing show log/display status");
    }
  }
  @Override
  public boolean isAvailable()
  {
    try
    {
      if (getContext().getSyncSelection() != null)
      {
        BackupInfo selected = getContext().getSyncSelection();
        return (selected != null) && (!((Source)selected).isDeleted()) && (selected.isSameOwner());
      }if (getContext().getSelectionNode() == null)
      {
        return false;
      }
      // Unlike the sync-selection branch, the node branch does not check isSameOwner.
      BackupInfo selected = findSelectedInfo();
      return (selected != null) && (!((Source)selected).isDeleted());
    }
    catch (ContentException ex)
    {
      return false;
    }
  }

  @Override
  public String getToolTipText()
  {
    return Messages.getString("SyncOverviewPane.shotStats.sync.desc");
  }

  /**
   * Returns null if the node is not a ContainerNode, its folder is not an EntryNode, or
   * findActiveTask throws. The ContentException is swallowed, so callers only ever see null.
   */
  private BackupInfo findSelectedInfo()
  {
    BackupInfo result = null;
    RemoteNode selected = getContext().getSelectionNode();
    if ((selected != null) && ((selected instanceof ContainerNode)))
    {
      FolderItem2 folder = ((ContainerNode)selected).getFolder();
      if ((folder instanceof EntryNode))
      {
        try
        {
          EntryNode entry = (EntryNode)folder;
          result = FolderUtils.findActiveTask(entry);
        }
        catch (ContentException e)
        {
        }
      }

    }

    return result;
  }
}
