/*
 * Opens the sync status dialog for the selected backup, built from its location name, its sync
 * mode and the backup itself. The action is offered only when a selection exists and isSameOwner
 * holds for it. A ContentException while checking turns the action off. A ContentException while
 * opening is only logged, so the user sees nothing.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSyncDetailsAction extends ContextAction2
{
  private static final Logger log = LoggerFactory.getLogger(OpenSyncDetailsAction.class);


  public OpenSyncDetailsAction(SyncController context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    return Messages.getString("SyncOverviewWindow.3");
  }


  @Override
  public void execute()
  {
    BackupInfo backup = getContext().getSyncSelection();
    if (backup != null)
    {
      try
      {
        // The facade reads the location name and sync mode here, so a ContentException from either
        // one stops the dialog from opening.
        SyncStatusDialog dialog = new SyncStatusDialog(getContext().getShell(), new SyncStatusFacade(backup.getLocationName(), backup.getSyncMode(), backup));
        dialog.open();
      }
      catch (ContentException ex)
      {
        log.error("Could not open the sync status dialog", ex);
      }
    }
  }


  @Override
  public boolean isAvailable()
  {
    try
    {
      // getSyncSelection is read twice, and the null check guards the second call.
      return getContext().getSyncSelection() != null && getContext().getSyncSelection().isSameOwner();
    }
    catch (ContentException ex)
    {
      return false;
    }
  }


  @Override
  public String getToolTipText()
  {
    return Messages.getString("SyncOverviewPane.shotStats.back.desc");
  }
}
