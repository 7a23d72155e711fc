/*
 * Action that opens the sync configuration for the selected remote node. It is available only when
 * a node is selected whose attributes allow EDIT_ELEMENT. execute hands that node to a
 * ShellProvider bound to the controller, and any failures are shown through the presenter.
 */
package app.ui;

public class OpenSyncAction extends SyncPaneAction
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
        RemoteNode parent = getContext().getSelectionNode();

        // With no selection, execute does nothing.
        if (parent != null)
        {
            try
            {
                // Each checked failure is turned into a UserException for the error handler.
                // ServiceException uses the two-argument form with false.
                AclWriteOp shellProvider = new ShellProvider(this);
                shellProvider.bindContext(getController(), null);
                shellProvider.configureSync(parent);
            }
            catch (ServiceException2 e)
            {
                getContext().getPresenter().showError(new UserException(e));
            }
            catch (ServiceException e)
            {
                getContext().getPresenter().showError(new UserException(e, false));
            }
            catch (UserException e)
            {
                getContext().getPresenter().showError(e);
            }
            catch (InterruptedException e)
            {
                // An interruption shows no error; the interrupt flag is restored for code further
                // up the stack.
                Thread.currentThread().interrupt();
            }
        }

    }

    @Override
    public boolean isAvailable()
    {
        try
        {
            RemoteNode parent = getContext().getSelectionNode();
            // A missing node or a missing EDIT_ELEMENT permission both make the action
            // unavailable.
            if (parent == null|| !parent.getAttributes().allows(Permission.EDIT_ELEMENT))
                return false;
            else
                return true;

        }
        catch (ContentException e)
        {
            // Attributes that cannot be read also make the action unavailable.
            return false;
        }
    }
}
