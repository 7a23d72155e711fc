/*
 * A GroupNode whose createChild wraps every entry in a ListNode tied to this builder, with no
 * filtering or type checks.
 */
package app.ui;

/**
 * Builds a list of plain list nodes.
 */
public class ItemListBuilder extends GroupNode
{
	public ItemListBuilder(GroupTreeController controller, FolderView2 view)
    {
	    super(controller, view);
    }

	protected ListNode createListNode(ViewHost perspective, FileNode3 entry)
	{
		return new ListNode(perspective, entry, this);
	}

	@Override
	protected FileView createChild(ViewHost perspective, FileNode3 entry)
	{
		return createListNode(perspective, entry);
	}
}
