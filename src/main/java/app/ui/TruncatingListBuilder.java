/*
 * Builds list rows whose kind depends on the entry. A ResourceNode holding a CommentAttribute
 * becomes a FileItem2 when it is a comment or a ContactNode when it is special, and anything else
 * becomes a ListItem. setTruncated lets callers force hasMoreItems to report true.
 */
package app.ui;

/**
 * Builds a list of items that can be marked as truncated.
 */
public class TruncatingListBuilder extends GroupNode
{
	private boolean	truncated	= false;
	
	public TruncatingListBuilder(GroupTreeController controller, FolderView2 view, boolean withGroupInfo)
    {
	    super(controller, view);
	    
	    if(withGroupInfo)
	    {
	    	setParentNode(new ItemGroupInfo(this));
	    }
    }

	protected ListItem createItem(ViewHost perspective, FileNode3 entry)
	{		
		if(entry instanceof ResourceNode &&
				((ResourceNode)entry).getHandle() instanceof CommentAttribute)
		{
			CommentAttribute commentAttr =
					(CommentAttribute)((ResourceNode)entry).getHandle();
			// isComment is checked first, so an attribute that is both a comment and special
			// becomes a FileItem2.
			if(commentAttr.isComment())
			{
				return new FileItem2(perspective, entry, this);
			}
			if(commentAttr.isSpecial())
			{
				return new ContactNode(perspective, entry, this);
			}
		}
		return new ListItem(perspective, entry, this);
	}

	@Override
	public boolean hasMoreItems()
	{
		return truncated || super.hasMoreItems();
	}

	public void setTruncated(boolean truncated)
    {
		this.truncated = truncated;
    }

	@Override
	protected FileView createChild(ViewHost perspective, FileNode3 entry)
	{
		return createItem(perspective, entry);
	}
}
