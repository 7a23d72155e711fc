package app.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Copies the web link of the selected folder to the clipboard.
 */
public class CopyLinkAction extends SyncPaneAction
{
  public CopyLinkAction(ActionContext context)
  {
    super(context);
  }

  @Override
  public String getText()
  {
    return ActionIdentifiers.EDIT_COPY_LINK_ACTION;
  }

  @Override
  public String getToolTipText()
  {
    return getText();
  }

  @Override
  public void execute()
  {
    RemoteNode node = getContext().getSelectionNode();
    if (node instanceof ContainerNode)
    {
      try
      {
        String url = ((ContainerNode<?>)node).getFolder().getCanonicalUrl(false);
        Clipboard clipboard = new Clipboard(getContext().getShell().getDisplay());
        try
        {
          clipboard.setContents(new Object[] { url }, new Transfer[] { TextTransfer.getInstance() });
        }
        finally
        {
          clipboard.dispose();
        }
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
    return getContext().getSelectionNode() instanceof ContainerNode;
  }
}
