package app.ui;

/**
 * Opens the sync for the selected node. Available only when the user has edit rights.
 */
public class OpenSyncAction extends BaseSyncAction
{

    public OpenSyncAction(ActionContext actionContext)
    {
        super(actionContext);
    }

    @Override
    public String getText()
    {
        return Messages.getString("SyncOverviewPane.openSync");
    }
    
    @Override
    public String getToolTipText()
    {
        return Messages.getString("SyncOverviewPane.openSync.decs");
    }

    @Override
    public void execute()
    {
        RemoteNode parent = getActionContext().getSelectionNode();

        if (parent != null)
        {
            try
            {
                // Each checked failure is turned into a UserException for the error handler.
                // ServiceException uses the two-argument form with false.
                SyncOpener shellProvider = new ShellProvider(this);
                shellProvider.setup(getShellProvider(), null);
                shellProvider.open(parent);
            }
            catch (ServiceException2 e)
            {
                getActionContext().getErrorHandler().showError(new UserException(e));
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            catch (ServiceException e)
            {
                getActionContext().getErrorHandler().showError(new UserException(e, false));
            }
            catch (UserException e)
            {
                getActionContext().getErrorHandler().showError(e);
            }
        }

    }

    @Override
    public boolean isAvailable()
    {
        try
        {
            RemoteNode parent = getActionContext().getSelectionNode();
            // No selection, or a role without EDIT_ELEMENT, hides the action.
            if (parent == null|| !parent.getRole().allows(Permission.EDIT_ELEMENT))
                return false;
            else
                return true;

        }
        catch (ContentException e)
        {
            // If the role cannot be read, the action is treated as unavailable.
            return false;
        }
    }
}
