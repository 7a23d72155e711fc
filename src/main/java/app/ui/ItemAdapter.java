/*
 * Adapts a UserSession2 to GroupAction: the label, the record and the space info all come from the
 * user node of the session's sync controller, read again on every call.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class ItemAdapter extends GroupAction
{
    private UserSession2 context;

    public ItemAdapter(UserSession2 itemContext)
    {
        this.context = itemContext;
    }

    @Override
    public String getLabel()
    {
        try
        {
            StorageNode item = context.getSyncController().getUser();
            // If loading or reading the name throws ContentException, the label falls back to an
            // empty string instead of failing.
            item.awaitLoaded(0);
            return item.getNameString();
        }
        catch(ContentException e)
        {
            // An empty label when the item cannot be read.
            return "";
        }
    }

    public ManagedSession getRecord() throws ContentException
    {
        return this.context.getSyncController().getUser().getManagedSession();
    }

    @Override
    public SelectableNode getSpaceInfo() throws ContentException
    {
        return this.getRecord().getState();
    }

    @Override
    public boolean isAdmin()
    {
        return true;
    }

    @Override
    public void open(Shell s) throws UserException
    {
        try
        {
            // ContentException is rethrown as UserException, so callers of open see only the
            // latter.
            ComputerActions.open(this.context, s, 3);
        }
        catch(ContentException e)
        {
            throw new UserException(e);
        }
    }
}
