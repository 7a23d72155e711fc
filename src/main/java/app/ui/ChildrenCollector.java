/*
 * A lock tracker for NamedChildrenMigration. Once the parent element is presented locked, it
 * records the parent's child keys, filtered to a fixed set of element types, and requests them as
 * targets. The migration reads this list back through getChildren.
 */
package app.ui;

import java.util.Collection;
import java.util.List;

class ChildrenCollector extends TargetFinder
{
	private final ElementKey parentKey;
	private List<ElementKey> children;

	final NamedChildrenMigration owner;

	public ChildrenCollector(NamedChildrenMigration owner, ElementKey parentKey)
	{
		this.owner = owner;
		this.parentKey = parentKey;
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 element, boolean lockedFirst)
		throws AbortException
	{
		if (lockedFirst && element.getEntry().equals(this.parentKey))
		{
			TreeNode node = (TreeNode) element;

			// A parent that is already attached aborts collection.
			if (node.isAttached())
				throw new AbortException();

			children = node.getStore().entriesFiltered(node, true, ElementTypes.KEY_TYPES_MINUS_27);
			return children;
		}

		return null;
	}

	public List<ElementKey> getChildren()
	{
		return children;
	}
}
