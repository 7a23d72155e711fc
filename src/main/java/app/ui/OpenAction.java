package app.ui;

/**
 * Opens the local end of the selected sync with the program the system associates with it.
 */
public class OpenAction extends SyncPaneAction
{
  public OpenAction(ActionContext context)
  {
    super(context);
  }

  @Override
  public String getText()
  {
    return Messages.getString("FileOpenAction.0");
  }

  @Override
  public String getToolTipText()
  {
    return getText();
  }

  @Override
  public void execute()
  {
    try
    {
      LocalPath local = findLocalPath();
      if (local != null)
      {
        ((ImageLookup)FacadeApplication.getService(ImageLookup.class)).launchUrl(getContext().getShell().getDisplay(), local.getLocalName(), true);
      }
    }
    catch (ContentException ex)
    {
      getContext().getPresenter().showError(new UserException(ex));
    }
  }

  @Override
  public boolean isAvailable()
  {
    try
    {
      return findLocalPath() != null;
    }
    catch (ContentException ex)
    {
      return false;
    }
  }

  /**
   * The source is preferred, as in ShowInFinderAction; null when neither end is local.
   */
  private LocalPath findLocalPath() throws ContentException
  {
    BackupInfo info = getContext().getSyncSelection();
    if (info == null)
      return null;
    if (info.getSourceLocation() instanceof LocalPath)
      return (LocalPath)info.getSourceLocation();
    if (info.getTargetLocation() instanceof LocalPath)
      return (LocalPath)info.getTargetLocation();
    return null;
  }
}
