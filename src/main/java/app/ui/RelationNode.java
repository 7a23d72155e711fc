/*
 * List node for a ContactRequest: shows the request's name and message, builds the accept and
 * ignore links, and carries out the user's choice. While a reply is awaited, accepting may ask for
 * confirmation, accepts the request and opens the other side if it is a group. Otherwise accepting
 * only confirms the request. Ignoring accepts it with false.
 */
package app.ui;

/**
 * Controller for a relation that appears in a list.
 */
public class RelationNode extends ListItem
{
    /**
     * Fixed for the node's lifetime; every label and action reads it.
     */
    private final ContactRequest relation;

    public RelationNode( ViewHost controller, FileNode3 source, ContactRequest relation, TreeNode2 parent )
    {
        super( controller, source, parent );
        this.relation = relation;
    }

    @Override
    protected Child[] createChildren()
    {
        return new Child[ 0 ];
    }

    @Override
    public void onFileEvent( FileNode3 source, Category feature, Object details )
    {
        super.onFileEvent( source, feature, details );
    }

    @Override
    public String getName()
    {
        // Friend requests show the local item's name. If that name has not loaded, or for other
        // requests, the inherited name is used.
        if( relation.isFriendRequest() )
        {
            try
            {
                return getLocalItem().getDisplayName();
            }
            catch( ContentException ie )
            {
            }
        }
        return super.getName();
    }

    public String getMessage()
    {
        return relation.getMessageText();
    }

    public void navigateToRelation()
    {
        getContext().getController().getBrowserState().openFolder( relation.getOtherEntry() );
    }

    public void select()
    {
        ((GroupTreeController)getContext()).addSelection( this );
    }

    public String getAcceptLabel()
    {
        // Wraps the confirm label in an internal link named accept.
        return StringUtil.anchor( Messages.createLink( LinkTarget.INTERNAL, "accept" ), getConfirmLabel() ); //$NON-NLS-1$
    }

    public String getConfirmLabel()
    {
        // While a reply is awaited the label reads as accept; otherwise as ok.
        if( relation.isAwaitingReply() )
        {
            return Messages.getString( "Relation.Accept" ); //$NON-NLS-1$
        }
        return Messages.getString( "Relation.Ok" ); //$NON-NLS-1$
    }

    public String getIgnoreLabel()
    {
        if( relation.isAwaitingReply() )
        {
            // Once no reply is awaited there is no ignore link or text; both give null.
            return StringUtil.anchor( Messages.createLink( LinkTarget.INTERNAL, "ignore" ), getIgnoreText() ); //$NON-NLS-1$
        }
        return null;
    }

    public String getIgnoreText()
    {
        if( relation.isAwaitingReply() )
        {
            return Messages.getString( "Relation.Ignore" ); //$NON-NLS-1$
        }
        return null;
    }

    public void acceptRelation()
    {
        try
        {
            if( relation.isAwaitingReply() )
            {
                // Requests that can join a group need confirmation first; declining throws
                // TaskAbortException, which is caught below without a message.
                if( relation.canJoinGroup() && !FacadeApplication.getRootApp().confirm( getControl(), Messages.getString( "Group.agecheck.title" ), Messages.getString( "Group.agecheck.msg", relation.getOtherEntry().getNameString() ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    //  The user declined.
                    throw new TaskAbortException();
                }

                relation.accept( getContext().getController(), true, null );

                Container container = relation.getOtherEntry();

                // After accepting, the other side is opened only if it is a Group2.
                if( container instanceof Group2 )
                {
                    BrowserContext contextController = getContext().getController();
                    Group2 root = (Group2)container;

                    contextController.getBrowserState().openGroup( root );
                }
            }
            else
            {
                relation.confirm( getContext().getController(), null );
            }
        }
        catch( TaskAbortException ta )
        {
            //  Cancelled by the user, no message is shown.
        }
        catch( ContentException se )
        {
            ((ShellView)getContext().getController().getListener()).onError( new UserException( se ) );
        }
        catch( UserException ue )
        {
            // Both error kinds here go to the listener, cast to ShellView, rather than to
            // showError as in ignoreRelation.
            ShellView shell = (ShellView)getContext().getController().getListener();

            shell.onError( ue );
        }
    }

    public void ignoreRelation()
    {
        try
        {
            //  Only valid while a reply is awaited.
            assert relation.isAwaitingReply();
            // false declines the request.
            relation.accept( getContext().getController(), false, null );
        }
        catch( ContentException re )
        {
            getContext().getController().showError( new UserException( re ) );
        }
        catch( UserException ue )
        {
            getContext().getController().showError( ue );
        }
    }

    public String getQuotedMessage()
    {
        String input = relation.getOtherName();

        // A missing name gives null instead of empty quotes.
        if( input == null ) return null;

        // Newlines, tabs and carriage returns become spaces so the quote stays on one line; a name
        // with a newline between A and B becomes A B inside double quotes.
        return '"' + input.replace( '\n', ' ' ).replace( '\t', ' ' ).replace( '\r', ' ' ) + '"' ; 
    }
}
