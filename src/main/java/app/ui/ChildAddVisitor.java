/*
 * findTargets is called again and again as elements arrive. When the parent is attached, it first
 * waits for the parent's record and its journal to be locked, then asks for the child. Once the
 * child is seen, it checks that the child is deleted and asks for its name key or nested record.
 * Its findings go into the owning DeleteItemsTransaction: the id-to-name map, pendingRevision,
 * blob deletions and deletedIds. The started and deleteSeen flags make each request happen once,
 * and later calls validate the extra elements that were requested.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Tracks the locks needed to purge one deleted child under a parent, asking for more targets
 * step by step.
 */
class ChildAddVisitor extends TargetFinder
{
	private boolean deleteSeen;
	private boolean started;

	private ElementKey parentKey;
	private TreeNode parentChildren;
	private ElementKey parentRecordKey;
	private JournaledNode childrenJournal;
	private final ElementKey childKey;
	private ElementKey nestedKey;
	private long childNameHash;

	final DeleteItemsTransaction owner;

	/**
	 * parent may be null. In that case neither parentKey nor parentRecordKey is set, so
	 * findTargets asks for the child on its first call.
	 */
	public ChildAddVisitor(DeleteItemsTransaction owner, @Nullable TreeNode parent, ElementKey childKey)
	{
		this.owner = owner;

		if (parent != null)
		{
			this.parentKey = parent.getEntry();

			if (parent.isAttached())
				this.parentRecordKey = parent.getRef();
		}

		this.childKey = childKey;

		this.started = false;
		this.deleteSeen = false;
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 element, boolean locked)
		throws ItemAliveException, SimpleItemPreconditionException
	{
		// Without a parent record, the child is requested on the first call, whatever element is
		// passed.
		if (parentRecordKey == null)
		{
			if (!started)
			{
				started = true;
				return Collections.singletonList(childKey);
			}
		}
		else
		{
			// The child is requested only once the parent and its journal are both locked
			if (locked && element.getEntry().equals(parentRecordKey))
				this.childrenJournal = (JournaledNode) element;
			else if (locked && element.getEntry().equals(parentKey))
				this.parentChildren = (TreeNode) element;

			if (childrenJournal != null && parentChildren != null && !started)
			{
				started = true;
				return Collections.singletonList(childKey);
			}
		}

		if (started)
		{
			// deleteSeen guards this branch, so the child is processed only on the first call that
			// presents it.
			if (!deleteSeen && element.getEntry().equals(childKey))
			{
				deleteSeen = true;

				FileItem entry = (FileItem) element;

				// A child that is not deleted aborts with ItemAliveException, which carries its
				// name and key.
				if (entry.isDeleted())
				{
					owner.idMap.put(element.getEntry(), entry.getName());

					List list = new ArrayList();

					// childrenJournal is set only when the parent is attached, so an unattached
					// parent skips the name-key lookup.
					if (childrenJournal != null)
					{
						childNameHash = parentChildren.computeNameKey(entry.getName(), entry.getContent());

						// The name key is requested only when no live child shares the name hash.
						// If no key exists for that hash, the purge fails with a precondition
						// error.
						if (childrenJournal.findLiveChildren(childNameHash, true).size() == 0)
						{
							ElementKey nameKey = childrenJournal.findKeyByName(childNameHash);
							if (nameKey == null)
								throw new SimpleItemPreconditionException(childKey);

							list.add(nameKey);
						}
					}

					if (entry instanceof VersionedFile)
					{
						VersionedFile file = (VersionedFile) entry;

						// The file's size is added to the owner's pendingRevision. Each version
						// key from getVersionKeys(true) is queued as a blob deletion against the
						// file's owner pointer.
						owner.pendingRevision += file.getSize();

						for (BaseContent key : file.getVersionKeys(true))
							owner.lock.addBlobDeletion(key, file.ownerPointer());
					}
					else
					{
						TreeNode node = (TreeNode) entry;
						// A folder with its own record has that key marked deleted and requested,
						// so its child count can be checked. An unattached folder with any access
						// list entries fails the precondition.
						if (node.isAttached())
						{
							nestedKey = node.getRef();

							owner.deletedIds.add(nestedKey);
							list.add(nestedKey);
						}
						else if (node.getAccessList().entries().size() > 0)
							throw new SimpleItemPreconditionException(parentKey);
					}

					return list;
				}
				else
					throw new ItemAliveException(entry.getName(), entry.getEntry());
			}
			else if (deleteSeen)
			{
				// Later calls check the extra targets. The nested record must have no children,
				// and any element of type 47 must let collectKeysByName find the name hash;
				// otherwise the purge fails.
				if (element.getEntry().equals(nestedKey))
				{
					if (((JournaledNode) element).getChildCount() > 0)
						throw new SimpleItemPreconditionException(childKey);
				}
				else if (element.getEntry().getElementType() == 47)
				{
					if (childrenJournal.collectKeysByName(childNameHash, (ChildRefIndex) element, true) == null)
						throw new SimpleItemPreconditionException(childKey);
				}
			}
		}

		return null;
	}

	@Override
	public void fail(ElementException cause)
		throws ElementException
	{
		// Terminal failures remove the failed element from deletedIds and are swallowed; any other
		// failure is rethrown.
		if (cause.isTerminal())
			owner.deletedIds.remove(cause.getElementKey());
		else
			throw cause;
	}

	@Override
	public LockMode lockModeOf(Element2 element)
	{
		// ChildRefIndex elements are taken with no lock; other elements use the default mode.
		if (element instanceof ChildRefIndex)
			return LockMode.NONE;

		return super.lockModeOf(element);
	}
}
