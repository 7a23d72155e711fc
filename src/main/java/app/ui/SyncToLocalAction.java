/*
 * Syncs the selected container's EntryNode folder to local storage through a SyncToLocalOperation
 * bound to the controller. The action is offered when the selection is a ContainerNode whose
 * folder FolderUtils.canSyncNode accepts. Service failures are shown as user errors. An
 * interruption restores the thread's interrupt flag.
 */
package app.ui;

public class SyncToLocalAction extends SyncPaneAction
{
  public SyncToLocalAction(ActionContext context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    return Messages.getString("SyncOverviewPane.syncToLocal");
  }


  @Override
  public void execute()
  {
    RemoteNode node = getContext().getSelectionNode();
    if ((node != null) && ((node instanceof ContainerNode)))
    {
      FolderItem2 folder = ((ContainerNode)node).getFolder();
      if ((folder instanceof EntryNode))
      {
        try
        {
          FileSynchronizeAction action = new SyncToLocalOperation(this);
          action.bindContext(getController(), null);
          action.synchronize((EntryNode)folder);
        }
        catch (ServiceException2 ex)
        {
          getContext().getPresenter().showError(new UserException(ex));
        }
        catch (InterruptedException ex)
        {
          // Setting the interrupt flag again lets code further up still see the interruption.
          Thread.currentThread().interrupt();
        }
        catch (ServiceException ex)
        {
          // A ServiceException is wrapped with the flag set to false, unlike ServiceException2.
          getContext().getPresenter().showError(new UserException(ex, false));
        }
      }
    }
  }


  @Override
  public boolean isAvailable()
  {
    RemoteNode node = getContext().getSelectionNode();
    try
    {
      // instanceof is false for null, so having no selection also turns the action off.
      if (!(node instanceof ContainerNode))
        return false;
      return FolderUtils.canSyncNode(((ContainerNode)node).getFolder());
    }
    catch (ContentException ex)
    {
      return false;
    }
  }

  @Override
  public String getToolTipText()
  {
    return Messages.getString("SyncOverviewPane.syncToLocal.desc");
  }
}
