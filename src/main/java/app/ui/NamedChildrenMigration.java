/*
 * A transaction that converts an unattached folder to a journal-based child layout. It creates a
 * JournaledNode and attaches it to the folder, inserts each child key gathered by
 * ChildrenCollector with its name hash, and then removes those keys from the folder's own entry
 * index. migrate runs it in commit mode for folders that canExpand. It ignores an abort, logs
 * other service failures, and returns the latest version of the folder in every case.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamedChildrenMigration extends Transaction
{
	private static final Logger log = LoggerFactory.getLogger(NamedChildrenMigration.class);

	protected ElementKey[] childKeys;
	/**
	 * Supplies the child keys. It must have seen the locked parent before doExecute reads
	 * getChildren.
	 */
	private ChildrenCollector childrenTask;

	public static TreeNode migrate(TreeNode gc)
		throws ElementDeletedException
	{
		if (gc.canExpand())
		{
			try
			{
				new NamedChildrenMigration(gc).applyMode(CommandMode.COMMIT);
			}
			catch (AbortException e)
			{
			}
			catch (ServiceException e)
			{
				NamedChildrenMigration.log.info("Could not migrate " + gc.getName().getName()
					+ " into NamedChildrenArray format.", e);
			}
		}

		// getLatest is returned even when migration failed or aborted.
		return (TreeNode) gc.getLatest();
	}

	NamedChildrenMigration(TreeNode gc)
	{
		super(gc);

		childrenTask = new ChildrenCollector(this, gc.getEntry());
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers)
	{
		super.addTrackers(trackers);

		trackers.add(childrenTask);
	}

	@Override
	protected void doExecute(OperationContext operation)
		throws NamedCommand, OperationFailedException, TypedLabel
	{
		SharedFolder fg = (SharedFolder) operation.getArguments()[0];

		assert(!fg.isAttached());

		ElementKey key = fg.getLink();
		// The folder's existing link key, if any, is reported through getExtraKeys; otherwise
		// childKeys stays null.
		if (key != null)
			childKeys = new ElementKey[] { key };

		// The journal is registered as created in this operation before the folder records its
		// entry and key.
		JournaledNode journal = new JournaledNode(fg);
		operation.addCreated(journal);
		fg.attachRef(journal.getEntry(), journal.getKey());

		List list = childrenTask.getChildren();

		// In a recycle bin, each child's hash is computed from its unique entry string instead of
		// its name. An InvalidFileNameException only trips the assert, and that child is not
		// inserted.
		if (fg instanceof RecycleBin)
		{
			for (Iterator i = list.iterator(); i.hasNext();)
			{
				ElementKey childKey = (ElementKey) i.next();

				FileItem item = (FileItem) operation.getMeta(new KeyPair(fg.getOwner(),
					childKey));

				try
				{
					long nameHash = 0L;

					nameHash = fg.computeNameKey(new FileName(item.getEntry().toUniqueString()), item.getContent());
					journal.insertChild(childKey, nameHash);
				}
				catch (InvalidFileNameException e)
				{
					assert(false) : item.getEntry().toUniqueString();
				}
			}
		}
		else
		{
			// Deleted children are inserted first, live ones after them
			for (boolean deleted : new boolean[] { true, false })
			{
				for (Iterator i = list.iterator(); i.hasNext();)
				{
					ElementKey childKey = (ElementKey) i.next();

					FileItem item = (FileItem) operation.getMeta(new KeyPair(fg.getOwner(), childKey));

					// Each pass handles only the children whose deleted flag matches, so the list
					// is scanned twice.
					if (deleted == item.isDeleted())
					{
						long nameHash = 0L;

						try
						{
							nameHash = fg.computeNameKey(item.getName(), item.getContent());
							journal.insertChild(childKey, nameHash);
						}
						catch (NamedCommand e)
						{
							// A NamedCommand means the name hash is already taken. The conflicting
							// child's name and the journal contents are logged, then the exception
							// is rethrown and the transaction fails.
							FileItem conflicting = (FileItem) operation.getMeta(new KeyPair(fg.getOwner(),
								e.getItem()));

							NamedChildrenMigration.log.error("Trying to insert a child with a name, that already exists. Child:"
								+ childKey + "; NameHash:" + nameHash + "; Name:" + item.getName() + "; Conflicting Element:"
								+ e.getItem() + "; Conflicting Name:" + conflicting.getName() + "; ParentKey:" + fg.getKey()
								+ "; Journal: " + journal.getJournalString());

							throw e;
						}

						// A deleted child is inserted and then dropped again under the same hash.
						if (item.isDeleted())
							journal.dropChild(childKey, nameHash);
					}
				}
			}
		}

		// Once every child is in the journal, the moved keys are removed from the folder's entry
		// index.
		EntryIndex index = fg.getStore();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			ElementKey childKey = (ElementKey) i.next();
			index.removeEntryValue(childKey);
		}
	}

	@Override
	public ElementKey[] getExtraKeys()
	{
		return childKeys;
	}

	@Override
	public short getType()
	{
		return 264;
	}

	/**
	 * Leaves childKeys and childrenTask unset.
	 */
	public NamedChildrenMigration()
	{
	}

	@Override
	public int readFieldCount(ByteBuffer buffer)
	{
		int tagCount = super.readFieldCount(buffer);

		// This class defines no tags of its own, so every tagged field read here is passed to
		// addExtra.
		int count = buffer.get();
		for (int i = 0; i < count; i++)
		{
			int length = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int pos = buffer.position();

			switch (tag)
			{
				default:
					addExtra(buffer, length, tag, tagCount);
					break;
			}

			readExtra(buffer, pos, length, tag);
		}

		return tagCount + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer)
	{
		int tagCount = super.writeFieldCount(buffer);

		byte count = 0;
		int countPos = reserveByte(buffer);

		// count stays zero because this class writes no fields of its own; writeCountedExtras
		// fills the reserved byte.
		writeCountedExtras(buffer, count, countPos, tagCount);

		return tagCount + 1;
	}
}
