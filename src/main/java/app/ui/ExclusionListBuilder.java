package app.ui;

/**
 * Builds the list of contact requests whose sender is not blocked.
 */
public class ExclusionListBuilder extends GroupNode
{
	public ExclusionListBuilder(GroupTreeController controller, FolderView2 view, boolean withGroupInfo)
    {
	    super(controller, view);
	    
	    if(withGroupInfo)
	    {
	    	setParentNode(new ItemGroupInfo(this));
	    }
    }

	@Override
	public String getActionLabel()
	{
		// A null label means this list has no action.
		return null;
	}

	protected RelationNode createRelation(ViewHost perspective, FileNode3 entry)
	{
		// Only contact requests whose sender is not blocked get a row. Every other entry yields
		// null, which createChild passes on to the caller.
		if(entry instanceof ResourceNode &&
		        ((ResourceNode)entry).getHandle() instanceof ContactRequest &&
		        !((ContactRequest)((ResourceNode)entry).getHandle()).isSenderBlocked())
		{
			return new RelationNode(perspective, entry,
			        (ContactRequest)((ResourceNode)entry).getHandle(), this);
		}
		else
		{
			return null;
		}
	}

	@Override
	protected FileView createChild(ViewHost perspective, FileNode3 entry)
	{
		return createRelation(perspective, entry);
	}
}
