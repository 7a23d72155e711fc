/*
 * Works on the selected backup's local folder. It uses the source location if that is a LocalPath,
 * falls back to the target, and does nothing if neither side is local. It then passes the display
 * and that local name to ImageLookup.removeImage. The action is offered only for a same-owner
 * backup that has at least one local side.
 */
package app.ui;

public class ShowInFinderAction extends SyncPaneAction
{
  public ShowInFinderAction(ActionContext context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    // Preferences level 1 gets the showInFinder text. Every other level gets the ShowOnDisk text.
    if (((Preferences)FacadeApplication.getService(Preferences.class)).getLevel() == 1)
      return Messages.getString("SyncOverviewPane.showInFinder");
    else
      return Messages.getString("DownloadsPane.ShowOnDisk");
  }


  @Override
  public void execute()
  {
    BackupInfo info = getContext().getSyncSelection();
    if (info != null)
    {
      try
      {
        Location loc = info.getSourceLocation();
        if (!(loc instanceof LocalPath))
        {
          loc = info.getTargetLocation();
          if (!(loc instanceof LocalPath)) {
            return;
          }
        }

        LocalPath localp = (LocalPath)loc;
        ((ImageLookup)FacadeApplication.getService(ImageLookup.class)).removeImage(getContext().getShell().getDisplay(), localp.getLocalName());
      }
      catch (ContentException ex)
      {
        getContext().getPresenter().showError(new UserException(ex));
      }
    }
  }


  @Override
  public boolean isAvailable()
  {
    BackupInfo info = getContext().getSyncSelection();
    if (info != null) {
      try
      {
        // This mirrors execute's choice, so when the action is offered, execute always finds a
        // LocalPath.
        return (info.isSameOwner()) && (((info.getSourceLocation() instanceof LocalPath)) || ((info.getTargetLocation() instanceof LocalPath)));
      }
      catch (ContentException ex)
      {
        return false;
      }
    }
    return false;
  }

  @Override
  public String getToolTipText()
  {
    // The tooltip reuses the label, so it also follows the preferences level.
    return getText();
  }
}
