/*
 * Unlinks the selected sync once the user confirms. If the current user owns the sync, its default
 * transfer is committed in COMMIT mode and the status tracker, if there is one, is notified.
 * Otherwise a transfer for the selected container's folder is committed. isAvailable requires
 * ownership or admin rights on the root container, a sync that is not deleted, and add-files
 * permission on the selected node.
 */
package app.ui;

public class RemoveSyncAction extends SyncPaneAction
{
  public RemoveSyncAction(ActionContext context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    return Messages.getString("SyncOverviewPane.remove");
  }


  @Override
  public void execute()
  {
    try
    {
      BackupInfo syncInfo = getContext().getSyncSelection();
      RemoteNode selectedNode = getContext().getSelectionNode();
      if (syncInfo != null)
      {
        // The owner case names the computer in the prompt. Otherwise the prompt uses the owning
        // container's display name, formatted through the user message.
        boolean isHead = ((Source)syncInfo).isOwnedByCurrentUser();
        String objectName = null;
        if (isHead)
        {
          objectName = syncInfo.getComputerName();
        }
        else
        {
          Container owner = ((Source)syncInfo).getContainer();
          objectName = Messages.getString("SyncInfoTreeElement.user", owner.getDisplayName());
        }
        // Both branches below sit under this confirm. If the user declines, nothing is committed
        // and no tracker is notified.
        if (FacadeApplication.getRootApp().confirm(getContext().getShell(), Messages.getString("UnlinkAction.Title"), Messages.getString("UnlinkAction.Message", new Object[] { selectedNode.getDisplayName(true), objectName })))
          if (isHead)
          {
            Transaction state = syncInfo.createDefaultTransfer();
            state.applyMode(CommandMode.COMMIT);
            FileStatusTracker tracker = getController().getHost().getStatusTracker();
            // The host may have no tracker. In that case the commit still happens, but no update
            // is sent.
            if (tracker != null) tracker.notifyUpdate(syncInfo);
          }
          else if ((selectedNode instanceof ContainerNode)) {
            FolderItem2 cont = ((ContainerNode)selectedNode).getFolder();
            if ((cont instanceof EntryNode))
            {
              Transaction state = syncInfo.createTransfer(((EntryNode)cont).getFolder());
              state.applyMode(CommandMode.COMMIT);
            }
          }
      }
    }
    catch (ContentException ex)
    {
      getContext().getPresenter().showError(new UserException(ex));
    }
    catch (ServiceException ex)
    {
      getContext().getPresenter().showError(new UserException(ex));
    }
  }


  @Override
  public boolean isAvailable()
  {
    BackupInfo syncInfo = getContext().getSyncSelection();
    RemoteNode selected = getContext().getSelectionNode();

    RemoteNode root = null;
    // Retries the lookup as long as the failure reports itself as cancelled
    while (root == null)
    {
      try
      {
        // A null sync selection breaks out with root still null, so the method falls through to
        // the final false.
        if (syncInfo == null) {
          break;
        }
        if (selected == null) {
          return false;
        }
        // root is set before the later checks. A cancelled exception thrown after this line ends
        // the loop and returns false. Only a cancel raised by getRootFolder itself causes a retry.
        root = selected.getRootFolder();

        boolean isHead = ((Source)syncInfo).isOwnedByCurrentUser();
        boolean hasRights = selected.getAttributes().allows(Permission.ADD_FILES);
        boolean notDeleted = !((Source)syncInfo).isDeleted();
        boolean isAdmin = canUnlink(root);
        // Example: a non-owner who is admin on the root, has add-files rights and has a live sync
        // gets true. An owner without add-files rights gets false.
        return ((isHead) || (isAdmin)) && (notDeleted) && (hasRights);
      }
      catch (ContentException ex)
      {
        if (ex.isCancelled()) {
          continue;
        }
        return false;
      }
    }
    return false;
  }


  /**
   * True only for a container root whose folder is a Group2 reporting isAdmin.
   */
  private boolean canUnlink(RemoteNode selected) throws ContentException
  {
    if ((selected instanceof ContainerNode))
    {
      FolderItem2 folder = ((ContainerNode)selected).getFolder();
      if ((folder instanceof Group2))
      {
        return ((Group2)folder).isAdmin();
      }
      return false;
    }

    return false;
  }


  @Override
  public String getToolTipText()
  {
    return Messages.getString("SyncOverviewPane.remove.desc");
  }
}
