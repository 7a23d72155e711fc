/*
 * Opens the properties of the selected backup through a ShellProviderAdapter bound to the
 * presenter. Content, service and user failures all go to the presenter's error display. The
 * action is offered only when a backup is selected; if that backup is a Source, the current user
 * must also own it.
 */
package app.ui;

public class BackupSettingsAction extends ContextAction2
{
  public BackupSettingsAction(SyncController context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    return Messages.getString("SyncOverviewWindow.2");
  }


  @Override
  public void execute()
  {
    try
    {
      BackupInfo backup = getContext().getSyncSelection();
      if (backup != null)
      {
        OpenPropertiesAction action = new ShellProviderAdapter(this);
        action.bindContext(getPresenter(), null);
        // With no selection, nothing is opened and no error is shown.
        action.openProperties(backup);
      }
    }
    catch (ContentException ex)
    {
      // A ContentException is wrapped with the one-argument constructor. A ServiceException below
      // is wrapped with the flag set to false.
      getContext().getPresenter().showError(new UserException(ex));
    }
    catch (ServiceException ex)
    {
      getContext().getPresenter().showError(new UserException(ex, false));
    }
    catch (UserException ex)
    {
      getContext().getPresenter().showError(ex);
    }
  }


  @Override
  public boolean isAvailable()
  {
    BackupInfo backup = getContext().getSyncSelection();
    if (backup != null)
    {
      // A selection that is not a Source is always allowed. Only a Source is checked for
      // ownership.
      if (backup instanceof Source)
        return ((Source)backup).isOwnedByCurrentUser();
      else
        return true;
    }
    else
    {
      return false;
    }
  }


  @Override
  public String getToolTipText()
  {
    return Messages.getString("BackupSettingsAction.desc");
  }
}
