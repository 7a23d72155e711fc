/*
 * Opens the selection in the browser, then closes the pane's shell. For a sync selection, it
 * resolves the target location, falling back to the source, into a node. With no sync selection,
 * it opens the selected node directly. A ContentException is shown in an ErrorDialog2 over the
 * shell.
 */
package app.ui;

public class ShowInLanladexAction2 extends SyncPaneAction
{
  public ShowInLanladexAction2(ActionContext context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    return Messages.getString("ShowInLanladexAction.text");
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
      if (getContext().getSyncSelection() != null)
      {
        BackupInfo info = getContext().getSyncSelection();
        RemoteNode node = resolveSyncTarget(info.getTargetLocation());
        // The target is tried first. The source is only used when the target is local or of
        // another location type.
        if (node == null) node = resolveSyncTarget(info.getSourceLocation());
        if (node != null) getContext().getPresenter().getBrowserState().openNode(node);
        // The shell closes even when neither location resolved, so the pane goes away with nothing
        // opened.
        getContext().getShell().close();
      }
      else if (getContext().getSelectionNode() != null)
      {
        getContext().getPresenter().getBrowserState().openNode(getContext().getSelectionNode());
        getContext().getShell().close();
      }
    }
    catch (ContentException ex)
    {
      new ErrorDialog2(getContext().getShell(), new UserException(ex, false)).open();
    }
  }


  @Override
  public boolean isAvailable()
  {
    // The action is offered when either kind of selection is present, matching the two branches of
    // execute.
    return (getContext().getSyncSelection() != null) || (getContext().getSelectionNode() != null);
  }


  /**
   * Only LanladexAccessRule locations resolve, via the current session; anything else gives null.
   * NotLoggedInException is rethrown unchecked, so it passes through the catch in execute.
   */
  private RemoteNode resolveSyncTarget(Location location)
  {
    // A LocalPath returns null early, which makes execute fall back to the other location.
    if ((location instanceof LocalPath))
      return null;
    if ((location instanceof LanladexAccessRule))
    {
      try
      {
        // The endpoint is looked up in the current session, and the result is cast to EntryNode
        // before it is wrapped as a folder node.
        return ResourceNode.wrapFolder((EntryNode) Session2.getCurrent().getEntryByRef(((LanladexAccessRule)location).getEndpoint()));
      }
      catch (NotLoggedInException ex)
      {
        throw new RuntimeException(ex);
      }
    }return null;
  }
}
