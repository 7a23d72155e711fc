/*
 * Keeps a flat list of child pointers, capped at 100, for a SharedFolder of type TYPE_ID, along
 * with a parent key, a pending key and a revision counter, and reads and writes these as tagged
 * fields. The children array may be null; getChildren turns null into an empty array, and
 * replaceChild and renameLink return without changes when it is null. splitChildren hands out a
 * prefix of the list and keeps the rest. applyLinks first lets the superclass drop links from its
 * tree, then uses relocateChild to move matching pointers into the caller's movingInfo map under
 * this folder's parent key, and finally flushes what is left. A null parent key marks a root
 * folder.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PostFolder extends SharedFolder
{

	/**
	 * Key of the folder this one sits under, and the key under which relocated children are
	 * grouped; null only for a folder built by the group-record constructor or left unset by
	 * deserialization, which isRoot reports.
	 */
	private ElementKey parentRef;

	/**
	 * May be null: the group-record constructor leaves it unset, and splitChildren nulls it when
	 * it hands out every child.
	 */
	private NodePointer[] children;

	/**
	 * Set only by markChanged or deserialization; written only when non-null.
	 */
	private ElementKey pendingRef;

	private int revision;

	/**
	 * Builds a non-root folder: root becomes parentRef and must be non-null, and children starts
	 * as an empty array rather than null.
	 */
	public PostFolder(PostFolder parent, FileName name, ElementKey root) throws ItemException
	{
		super(parent.keyForType(TYPE_ID), parent, name, Clock2.now(), false);
		parentRef = root;
		children = new NodePointer[0];
		assert (parentRef != null);
	}

	/**
	 * Builds a root folder: parentRef and children stay null.
	 */
	public PostFolder(GroupRecord parent, FileName name) throws ItemException
	{
		super(parent.keyForType(TYPE_ID), parent, name, Clock2.now(), false);
	}

	/**
	 * addChild does not check this cap, so callers consult isFull or remainingSlots first; with
	 * 102 children remainingSlots returns -2.
	 */
	public boolean isFull()
	{
		return getChildren().length >= 100;
	}

	public void flushChildren()
	{
		// Uses getChildren, so a null array means no calls at all.
		NodePointer[] current = getChildren();
		for (NodePointer each : current)
		{
			each.finishLoad();
		}
	}

	public int remainingSlots()
	{
		return 100 - getChildren().length;
	}

	public void markChanged(ElementKey pending)
	{
		// Each call raises revision by one, even when the same key is passed again.
		pendingRef = pending;
		revision++;
	}

	public int getRevision()
	{
		return revision;
	}


	public ElementKey getPendingRef()
	{
		return pendingRef;
	}

	@Override
	public Role2 getAccessLevel()
	{
		Role2 level = super.getAccessLevel();
		// Only OWNER is remapped, to GROUP_POSTS; every other level passes through unchanged.
		return level == Role2.OWNER ? Role2.GROUP_POSTS : level;
	}

	@Override
	public byte[] getTypeTag()
	{
		return new byte[]{TYPE_ID};
	}


	/**
	 * Scans the PostFolders of this type that the access list collects for the host and owner. It
	 * returns the entry key of the first one whose parentRef equals key. If nothing matches, or if
	 * collecting throws a CompositeException, it throws NoMatchFoundException with
	 * FileName.NOT_FOUND.
	 */
	public ElementKey findSiblingRef(ElementKey key) throws NoMatchFoundException, InterruptedException, ElementException
	{
		try
		{
			Iterator options = getAccessList().collect(getHost(), this,
				getOwner(), TYPE_ID).iterator();
			while (options.hasNext())
			{
				PostFolder option = (PostFolder) options.next();
				if (option.getParentRef().equals(key))
				{
					return option.getEntry();
				}
			}
			throw new NoMatchFoundException(FileName.NOT_FOUND);
		}
		catch (CompositeException ignored)
		{
			throw new NoMatchFoundException(ignored, FileName.NOT_FOUND);
		}
	}

	/**
	 * Returns the first limit children and keeps the rest here. Example: with 5 children and limit
	 * 2, children 0-1 are returned and 2-4 stay. A negative limit returns an empty array and
	 * changes nothing. When every child fits, all are returned and the field becomes null, not
	 * empty.
	 */
	public NodePointer[] splitChildren(int limit)
	{
		if (limit < 0)
		{
			return new NodePointer[0];
		}
		NodePointer[] current = getChildren();
		if (current.length <= limit)
		{
			children = null;
			return current;
		}
		NodePointer[] rest = new NodePointer[current.length - limit];
		NodePointer[] new_current = new NodePointer[limit];
		System.arraycopy(current, 0, new_current, 0, limit);
		System.arraycopy(current, limit, rest, 0, rest.length);
		children = rest;
		return new_current;
	}

	/**
	 * Replaces only the first child with the same parent id and reports whether one was found.
	 */
	public boolean replaceChild(NodePointer newRef)
	{
		if (children == null)
		{
			return false;
		}
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].getParentId().equals(newRef.getParentId()))
			{
				children[i] = newRef;
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the tree-based base version, this updates every child whose owner id matches, not
	 * just the first. It throws nothing when none match.
	 */
	@Override
	public void renameLink(RecordEntry childNode, FileName to)
	{
		if (children == null)
		{
			return;
		}
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].getOwnerId().equals(childNode.getOwnerKey()))
			{
				children[i] = children[i].withSortKey(to);
			}
		}
	}

	public boolean isRoot()
	{
		return parentRef == null;
	}

	public ElementKey getParentRef()
	{
		return parentRef;
	}

	@Override
	public boolean isAvailable()
	{
		return false;
	}

	@Override
	public ElementKey findChildRef(FileName name)
	{
		// Checks the pointers by sort key first, then falls back to the base lookup through
		// getTree.
		NodePointer[] children = this.getChildren();
		for (NodePointer child : children)
		{
			if (child.getSortKey().equals(name))
			{
				return child.getOwnerId();
			}
		}
		return super.findChildRef(name);
	}

	/**
	 * A null array counts as empty. There is no cap or duplicate check, so the same pointer can be
	 * added twice.
	 */
	public void addChild(NodePointer child)
	{
		NodePointer[] old = getChildren();
		NodePointer[] copy = new NodePointer[old.length + 1];
		this.children = ArrayUtil.append(old, child, copy);
	}

	/**
	 * Returns the live array, not a copy, so writing into the result changes this folder.
	 */
	public NodePointer[] getChildren()
	{
		return children == null ? new NodePointer[0] : children;
	}

	@Override
	public void applyLinks(RecordEntry[] validLinks, HashMap<ElementKey,
		ArrayList<NodePointer>> movingInfo, ChangeSet metas)
	{
		super.applyLinks(validLinks, movingInfo, metas);
		// flushChildren below still runs when validLinks or children is null.
		if (validLinks != null && children != null)
		{
			for (RecordEntry testLink : validLinks)
			{
				relocateChild(testLink.getOwnerKey(), movingInfo, metas);
			}
		}
		flushChildren();
	}

	/**
	 * Returns null when no child has a matching parent id; the entry is built with this folder's
	 * owner and parentRef.
	 */
	public RecordEntry findLinkByRef(ElementKey entryRef)
	{
		NodePointer[] top = getChildren();
		for (int i = 0; i < top.length; i++)
		{
			if (top[i].getParentId().equals(entryRef))
			{
				return top[i].createIndexEntry(getOwner(), parentRef);
			}
		}
		return null;
	}

	/**
	 * Removes only the first child whose owner id equals id. It appends that child to the
	 * movingInfo list keyed by parentRef, creating the list on first use, and registers it in
	 * metas under the same key.
	 */
	private void relocateChild(ElementKey id, HashMap<ElementKey, ArrayList<NodePointer>> movingInfo, ChangeSet metas)
	{
		NodePointer[] top = getChildren();
		for (int i = 0; i < top.length; i++)
		{
			if (top[i].getOwnerId().equals(id))
			{
				ArrayList<NodePointer> others = movingInfo.get(getParentRef());
				if (others == null)
				{
					others = new ArrayList<NodePointer>();
					movingInfo.put(getParentRef(), others);
				}
				others.add(top[i]);
				top[i].registerWith(metas, getParentRef());
				// The index i is still valid here because top was read once and not changed before
				// the removal.
				children = ArrayUtil.removeAt(top, i, new NodePointer[top.length - 1]);
				return;
			}
		}
	}


	public PostFolder copyShallow()
	{
		PostFolder folder = (PostFolder) super.copyFolder();
		// The copy gets its own cloned array, so adding or removing children in one folder does
		// not affect the other. Array clone is shallow, so the NodePointer objects themselves are
		// shared.
		folder.children = this.children == null ? null
			: (NodePointer[]) this.children.clone();
		return folder;
	}

	@Override
	public boolean canExpand()
	{
		return false;
	}

	@Override
	public short getType()
	{
		return TYPE_ID;
	}

	/**
	 * Returned by getType and getTypeTag, and used by the constructors to derive the new folder's
	 * key.
	 */
	public static final byte TYPE_ID = (byte) 0x19;

	/**
	 * Leaves every field null or zero; readFieldCount can fill them.
	 */
	public PostFolder()
	{
	}

	/**
	 * Reads this class's block after the superclass's. The block is a one-byte field count, then
	 * for each field an unsigned-short size, an int tag and the payload. Known tags fill children
	 * (a packed count, then that many pointers), pendingRef, parentRef and revision; other tags go
	 * to addExtra. Returns the superclass index plus one.
	 */
	@Override
	public int readFieldCount(ByteBuffer buffer)
	{
		int peekIdx = super.readFieldCount(buffer);
		int size;
		int tag;
		int pos;
		byte count = buffer.get();
		for (int i = 0; i < count; i++)
		{
			size = BufferCodec.readUnsignedShort(buffer);
			tag = buffer.getInt();
			pos = buffer.position();
			{
				switch (tag)
				{
					case -65711430:
					{
						int c = BufferCodec.readPackedInt(buffer);
						this.children = new NodePointer[c];
						for (int j = 0; j < c; j++)
						{
							NodePointer el = NodePointer.fromBuffer(buffer);
							this.children[j] = el;
						}
						break;
					}
					case 376279381:
						this.pendingRef = ElementKey.readKey(buffer);
						break;
					case 506342240:
						this.parentRef = ElementKey.readKey(buffer);
						break;
					case 1416381694:
						this.revision = BufferCodec.readIntAlt(buffer);
						break;
					default:
						addExtra(buffer, size, tag, peekIdx);
				}
				// Runs after every field, known or not, with the position where that payload began
				// and its declared size.
				readExtra(buffer, pos, size, tag);
			}
		}
		return peekIdx + 1;
	}

	/**
	 * Writes pendingRef, revision, parentRef and children in that order, each as a tagged record
	 * whose length is patched after the payload. Null fields are skipped and not counted; revision
	 * is always written. Example: a root folder with null children and no pending key gets count
	 * 1, and one with all four fields gets 4. Nothing is written to target here, so extraCount
	 * stays 0.
	 */
	@Override
	public int computeFlags(ByteBuffer target, ByteBuffer buffer)
	{
		int peekIdx = super.computeFlags(target, buffer);
		byte count = 0;
		byte extraCount = 0;
		int target_reserve = reserveByte(target);
		int buffer_reserve = reserveLength(buffer);
		if (this.pendingRef != null)
		{
			count++;
			int test_buf = reserveLength(buffer, 376279381);
			this.pendingRef.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		count++;
		int test_buf = reserveLength(buffer, 1416381694);
		BufferCodec.putInt(this.revision, buffer);
		patchLength(buffer, test_buf);
		if (this.parentRef != null)
		{
			count++;
			test_buf = reserveLength(buffer, 506342240);
			this.parentRef.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		if (this.children != null)
		{
			count++;
			test_buf = reserveLength(buffer, -65711430);
			BufferCodec.putPackedInt(this.children.length, buffer);
			for (NodePointer k0obj : this.children)
			{
				k0obj.toBytes(buffer);
			}
			patchLength(buffer, test_buf);
		}
		writeCountedExtras(target, extraCount, target_reserve, peekIdx);
		patchFieldCount(buffer, count, buffer_reserve, peekIdx);
		return peekIdx + 1;
	}

	@Override
	public SharedFolder copyFolder()
	{
		// copyFolder, copyNode and clone all go through copyShallow, so every copy gets its own
		// children array.
		return copyShallow();
	}

	@Override
	public VersionedMeta copyNode()
	{
		return copyShallow();
	}

	@Override
	public Object clone()
	{
		return copyShallow();
	}
}
