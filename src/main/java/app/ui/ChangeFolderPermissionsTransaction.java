/*
 * Changes the permissions of a shared folder that is a share root, checking that the caller holds
 * a persistent grant for it first. doExecute reads folder and ownerId, which the
 * ChangeFolderPermissionsVisitor added in addTrackers assigns while targets are found. It then
 * removes the folder's entry from the group file's access list and gives the folder's linked node
 * its parent's keys. The target collector runs before and after that re-keying, and the subtree
 * visitor runs between them. Along the way it collects the affected grant keys, which
 * resolveFirstEntity turns into an entry list record under the folder role.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ChangeFolderPermissionsTransaction extends Transaction
{
	/**
	 * Filled by doExecute in this order: the caller's grant in the folder, the caller's grant in
	 * the nearest share root above it if there is one, the folder owner's legacy alias, then the
	 * caller's grant in each fetched ancestor that is a share root.
	 */
	private final ArrayList<ElementKey> affectedIds =
		new ArrayList<ElementKey>();

	/**
	 * The caller's matching clearance and grant for folder; doExecute stops with a
	 * ServiceException unless this exists and its clearance is persistent.
	 */
	private Pair<ClearancePacket, MemberGrant> folderEntry;

	/**
	 * Set by ChangeFolderPermissionsVisitor from the root block; its entry is both the extra key
	 * and the value removed from the group file's access list.
	 */
	FolderKeyGrants folder;

	private SubtreeVisitor childOp;

	private TargetCollector mainOp;

	/**
	 * Grants of the nearest share root above the folder, or null when the roster has none for it.
	 */
	private FolderKeyGrants otherFolder;

	/**
	 * Entry of the group file met while targets are found; together with the root's owner it keys
	 * the group file fetched in doExecute.
	 */
	ElementKey ownerId;

	/**
	 * Settings key of the root's account, later handed to the record built by resolveFirstEntity.
	 */
	private PrivateKey folderRole;

	private ElementKey folderOwnerId;

    @Override
    protected void addTrackers(ArrayList<TargetFinder> list)
    {
        // Base trackers come first, then the collector, the subtree visitor, and the visitor that
        // assigns folder and ownerId.
        super.addTrackers(list);
        list.add(mainOp);
        list.add(childOp);
        list.add(new ChangeFolderPermissionsVisitor(this));
    }

    @Override
	protected boolean isTracked()
	{
		return true;
	}

	@Override
    protected Permission[] getAccessLevels(Element2[] lockedForPrimary)
    {
        // Write access is asked for, whatever blocks were locked for the primary.
        return new Permission[] {Permission.WRITE};
    }

    @Override
	public ElementKey[] getExtraKeys()
	{
		// Needs folder to be assigned already; a null folder makes this throw a
		// NullPointerException.
		return new ElementKey[] {folder.getEntry()};
	}

	@Override
    protected void doExecute(OperationContext context)
		throws ElementException, ServiceException
	{
        Element2[] fetched = context.getArguments();
		SharedFolder root = (SharedFolder) fetched[0];
		// Only a share root can have its permissions changed; any other folder aborts the
		// transaction.
		if (!root.isShareRoot()) throw new AbortException();
		GroupElementFile groupFile = (GroupElementFile) context.getMeta(
			new KeyPair(root.getOwner(),
				ownerId));
		try
		{
			// Resolvers for the root's host are registered ahead of the first collector pass.
			context.addResolvers(root.getHost());
			mainOp.applyTo(root, context);
		}
		catch (ServiceException e)
		{
			// The caught exception becomes the cause of a new ServiceException.
			throw new ServiceException(e);
		}
		ShareManager shares = getContext().getRoster();
		// Looks up which of the folder's entries the current roster holds; a null result means
		// none.
		folderEntry = shares.findMatch(folder.getEntries());

		if (folderEntry == null || !folderEntry.first.isPersistent())
			throw new ServiceException(new IllegalStateException(
					"You have not the right to change permissions on folder '"
							+ root + "'."));

		folderRole = root.getAccount().getSettings();
		folderOwnerId = root.getAccount().getLegacyAlias(root.getOwner());
		// The folder's entry is removed from the group file before the node is re-keyed.
		groupFile.getAccessList().removeEntryValue(folder.getEntry());
		// The root's linked node takes the node key and own key of its direct parent.
		SharedFolder parent = (SharedFolder) root.fetchFrom(context);
		((LinkedNode) root.getFolderData()).reset(parent
			.getFolderData().getNodeKey(), parent
			.getFolderData().getOwnKey());
		// climb to the nearest share root above the folder
		for (;;) {
			// This loop ends only at an ancestor that is a share root, and each fetched parent is
			// cast to SharedFolder.
			if (parent.isShareRoot())
				break;
			parent = (SharedFolder) parent.fetchFrom(context);
		}
		otherFolder = shares.getFolder(parent.getElementKey());

		try
		{
			// With the node re-keyed, the subtree visitor processes the root and the collector
			// runs a second time.
			childOp.processNode(root, context);
			mainOp.applyTo(root, context);
		}
		catch (ServiceException e)
		{
			throw new ServiceException(e);
		}

		// Evicts the cached grants for folder; abortWith does the same when the transaction
		// aborts.
		shares.uncacheFolder(this.folder);

		affectedIds.add(folderEntry.second.getEntry());
		Pair<ClearancePacket, MemberGrant> otherEntry = otherFolder == null
			? null : shares.findMatch(otherFolder.getEntries());
		if (otherEntry != null)
			affectedIds.add(otherEntry.second.getEntry());
		affectedIds.add(folderOwnerId);
		// Index 0 is the root itself. Later fetched elements count only if they are share-root
		// folders with a grant the caller holds.
		for (int i = 1; i < fetched.length; i++)
		{
		    if (!(fetched[i] instanceof SharedFolder))
		    {
		        continue;
		    }
		    SharedFolder ancestor = (SharedFolder) fetched[i];
		    if (!ancestor.isShareRoot())
		    {
		        continue;
		    }
		    FolderKeyGrants ancestorFolder = shares.getFolder(ancestor.getElementKey());
		    Pair<ClearancePacket, MemberGrant> ancestorEntry = ancestorFolder == null
		        ? null : shares.findMatch(ancestorFolder.getEntries());
		    if (ancestorEntry != null)
		    {
		        affectedIds.add(ancestorEntry.second.getEntry());
	        }
		}
	}

	@Override
    protected AbstractRefRecord resolveFirstEntity(Element2[] fetched)
    {
		// The key provider asks the transaction for its root key each time it is called. The
		// record pairs that provider with folderRole and affectedIds.
		AccessProviderImpl provider =
			new AccessProviderImpl(
                new FolderIdProvider(this), null, folderRole);
		return new EntryListRecord(provider, affectedIds);
    }

	@Override
	protected synchronized void abortWith(Throwable e)
	{
		super.abortWith(e);
		// Runs after the base abort, so the roster does not keep the grants cached for folder.
		this.getContext().getRoster().uncacheFolder(folder);
	}

	@Override
    public short getType()
	{
		return 263;
	}

	public ChangeFolderPermissionsTransaction()
	{
	}

	@Override
	public int readFieldCount(ByteBuffer buf)
	{
		int result = super.readFieldCount(buf);

		// One signed byte holds the number of tagged fields; each field has an unsigned-short
		// length and an int id.
		byte num = buf.get();
		for (int i = 0; i < num; i++)
		{
			int len = BufferCodec.readUnsignedShort(buf);
			int id = buf.getInt();
			int start = buf.position();

			switch (id)
			{
				default:
					// This class has no tagged fields of its own, so every entry read is kept as
					// an extra.
					addExtra(buf, len, id, result);
					readExtra(buf, start, len, id);
			}
		}

		// Returns the base result plus one, as every transaction here does.
		return result + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf)
	{
		int count = super.writeFieldCount(buf);
		byte num = 0;

		// A byte is reserved at offset for this level's field count; num stays 0 because only
		// extras are written.
		int offset = reserveByte(buf);

		writeCountedExtras(buf, num, offset, count);

		return count + 1;
	}
}
