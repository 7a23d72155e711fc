package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A folder of the tree with its own encrypted folder data; it keeps the keys of the elements it is
 * shared with, and the keys of shares that are not confirmed yet.
 */
public class SharedFolder extends TreeNode
{
	protected static final Logger log = LoggerFactory.getLogger(SharedFolder.class);

	public static final byte TYPE_ID = (byte) 15;

	private static final KeyPair[] NO_KEYS = new KeyPair[0];

	private KeyPair[] sharedKeys;

	private KeyPair[] pendingKeys;

	/**
	 * The links stored in this folder; created on first use.
	 */
	private ItemContainer tree;

	/**
	 * The last failure while completing this folder from a loaded peer; cleared by a later load.
	 */
	private transient ElementSuspendedException failure;

	/**
	 * A new folder under parent; its folder data, which can be shared, is bound to the parent's
	 * node key and linked to the parent's own key.
	 */
	public SharedFolder(ElementKey ref, TreeNode parent, FileName name, long time, boolean alias)
		throws ItemException
	{
		super(ref, parent, name, time, alias);
		setFolderData(new FileNode(parent.getContent().getNodeKey(), createKey(), parent.getContent().getOwnKey()));
	}

	public SharedFolder(ElementKey ref, ElementKey rootPtr, long typeId, SessionContext context)
	{
		super(ref, rootPtr, typeId, context);
	}

	public SharedFolder()
	{
	}

	public EncryptedFolder getFolderData()
	{
		return (EncryptedFolder) getContent();
	}

	public void setFolderData(EncryptedFolder data)
	{
		setContent(data);
	}

	@Override
	public Sharer createView()
	{
		return new Sharer(this, getFolderData());
	}

	/**
	 * The types of children: folders, files and the recycle bin.
	 */
	@Override
	public byte[] getTypeTag()
	{
		return new byte[] { TYPE_ID, 18, 27 };
	}

	/** The record type the message factory reads a shared folder by. */
	@Override
	public short getType()
	{
		return 2;
	}

	@Override
	public byte getTypeCode()
	{
		return TYPE_ID;
	}

	public byte getElementType()
	{
		return getTypeCode();
	}

	/**
	 * The folder key is unwrapped with the power key of the parent's node.
	 */
	@Override
	protected VersionedKey loadKey(MetaStore store) throws ElementException
	{
		TreeNode parent = fetchNode(store);
		try
		{
			return getFolderData().deriveFolderKey(parent.getContent().getNodeKey());
		}
		catch (CryptoException e)
		{
			throw new ElementSuspendedException(this, e);
		}
	}

	@Override
	public boolean isActivated()
	{
		return isReadableNow();
	}

	@Override
	public void loadInto(MetaStore store, ProgressListener listener)
	{
		// A readable folder reports at once; otherwise it is decrypted through the store first. A
		// folder its parent cannot open yet is reported as not activated, its failure kept.
		failure = null;
		if (!isActivated())
		{
			try
			{
				decryptWith(store);
			}
			catch (ElementSuspendedException e)
			{
				log.debug("Loading " + this + " failed", e);
				failure = e;
			}
		}
		listener.onResult(this, isActivated());
	}

	/**
	 * Completes this folder from the loaded peer, taking over its key when this one is not
	 * readable yet.
	 */
	public void complete(Element2 loaded) throws ElementSuspendedException
	{
		assignFromIfUnreadable(loaded);
		failure = null;
	}

	/**
	 * Opens this copy with the power key of the readable one, so its folder data holds its keys as
	 * that copy's does; without that key it is left to be opened through its parent.
	 */
	@Override
	public void assignFromIfUnreadable(Element2 source) throws ElementSuspendedException
	{
		VersionedKey powerKey = ((SharedFolder) source).getFolderData().getNodeKey();
		if (!isReadable() && powerKey != null)
		{
			try
			{
				getFolderData().initWithKey(this, powerKey);
			}
			catch (AlreadyUnlockedException e)
			{
				assert isReadable();
			}
		}
	}

	public void setFailure(ElementSuspendedException failure) throws ElementSuspendedException
	{
		if (failure != null)
		{
			log.debug("Completing " + this + " failed", failure);
		}
		this.failure = failure;
	}

	public boolean isLinked()
	{
		return getFolderData().isLinked();
	}

	public boolean isPublished()
	{
		return getFolderData() instanceof FileNode && ((FileNode) getFolderData()).isPublic();
	}

	public void makePublic()
	{
		((FileNode) getFolderData()).setPublic(true);
	}

	/**
	 * Unlocks a published folder with the public copy of its node key.
	 */
	@SneakyThrows(ElementSuspendedException.class)
	public void publishFolder()
	{
		try
		{
			((FileNode) getFolderData()).publish(this);
		}
		catch (AlreadyUnlockedException e)
		{
			assert isReadable();
		}
	}

	/**
	 * Unlocks this folder with the private key its share was sealed to.
	 */
	@SneakyThrows(ElementSuspendedException.class)
	public void setSettings(PrivateKey key)
	{
		try
		{
			getFolderData().initFromRecord(this, key);
		}
		catch (AlreadyUnlockedException e)
		{
			assert isReadable();
		}
	}

	public void unlockWith(VersionedKey parentKey) throws ElementSuspendedException
	{
		try
		{
			getFolderData().initWithParentPowerKey(this, parentKey);
		}
		catch (AlreadyUnlockedException e)
		{
			assert isReadable();
		}
	}

	public void changePassword(VersionedKey password) throws ElementSuspendedException
	{
		try
		{
			getFolderData().initWithPassword(this, password);
		}
		catch (AlreadyUnlockedException e)
		{
			assert isReadable();
		}
	}

	/**
	 * Checks the folder's key chain against its parent's node.
	 */
	public void restoreFrom(MetaStore store) throws ServiceException, ElementException
	{
		TreeNode parent = (TreeNode) store.getMeta(peerPointer());
		getFolderData().verifyLink(getKey(), parent.getContent());
	}

	public void refreshFrom(MetaStore store) throws ServiceException, ElementException
	{
		activateWith(store);
		TreeNode parent = (TreeNode) store.requestMetaSync(null, peerPointer(), true);
		getFolderData().verifyLink(getKey(), parent.getContent());
	}

	protected AbstractRefRecord openFor(MetaStore store) throws ProtocolException2, ElementSuspendedException
	{
		return fallbackOnError(null);
	}

	/**
	 * The access a folder is changed with when nothing finer opens it: the list of its own entry,
	 * signed by the account; a given cause is thrown instead.
	 */
	protected AbstractRefRecord fallbackOnError(ProtocolException2 cause) throws ProtocolException2
	{
		if (cause != null)
		{
			throw cause;
		}
		return EntryListFactory.create(getSession().getAccount().getFilter(), this);
	}

	public boolean isShareRoot()
	{
		return CommonUtil.containsBits(getFlags(), (byte) 1);
	}

	public boolean isRestricted()
	{
		return getFolderData().isProtected();
	}

	public Role2 getAccessLevel()
	{
		return getEffectiveAccessLevel();
	}

	public boolean canManageAccess() throws ElementException
	{
		return getAccessLevel().allows(Permission.INVITE_MEMBERS);
	}

	/** Whether the folder's children can be read: its folder keys are open, or it reads as an item. */
	public boolean hasReadAccess(MetaStore store)
	{
		return isReadableWith(store) || getFolderData().isAccessible();
	}

	public boolean hasWriteAccess(MetaStore store) throws ElementException
	{
		return hasReadAccess(store) && getAccessLevel().allows(Permission.ADD_FILES);
	}

	public SealedPayload getSharingInfo()
	{
		return getFolderData().getSharingInfo();
	}

	/** The link store, its entries decoded with the files key once the folder holds it. */
	@Override
	public ItemContainer getTree()
	{
		if (tree != null && getFolderData().getFilesKey() != null)
		{
			tree.decodePending(getFolderData().getFilesKey());
		}
		return tree;
	}

	public void initLinkStore(ItemContainer store)
	{
		assert tree == null;
		tree = store;
	}

	/**
	 * Adds the link to the link store and returns its index there.
	 */
	public int addLink(ItemLink link)
	{
		return tree.addLink(link);
	}

	/**
	 * A link to the entry, sealed with the files key this folder's link store uses.
	 */
	public ItemLink newLinkRequest(RecordEntry entry)
	{
		return new ItemLink(entry, getFolderData().getFilesKey());
	}

	/**
	 * The key of the item that extends this folder, such as its filter set, or null if it has none.
	 */
	public ElementKey getKeyOwner()
	{
		return getAccessList().getEntry((byte) 37);
	}

	/**
	 * Registers an item that extends this folder, such as its filter set, in the access list.
	 */
	public void bindKeyEntry(ElementKey entry)
	{
		getAccessList().addEntry(entry);
	}

	/** Whether the journal lists this folder among its children, deleted ones included. */
	public boolean isListedIn(JournaledNode entries) throws ElementException
	{
		return !entries.findChildrenByKey(getEntry(), true).isEmpty();
	}

	/**
	 * Whether this folder's own journal entry in the store lists the folder among its children,
	 * that is whether the folder would hold itself.
	 */
	public boolean refersTo(MetaStore store) throws ElementException
	{
		JournaledNode entry = findEntry(store);
		return entry != null && isListedIn(entry);
	}

	protected ElementKey[] parentKeys(MetaStore store, int offset)
	{
		TreeNode parent = fetchNode(store);
		ElementKey[] keys = parent instanceof SharedFolder
			? ((SharedFolder) parent).parentKeys(store, offset + 1)
			: new ElementKey[offset];
		keys[keys.length - offset] = getEntry();
		return keys;
	}

	public ElementKey[] getKeysFor(OperationContext context)
	{
		return parentKeys(context, 1);
	}

	/**
	 * Adds the keys of the locks set on this folder and on its ancestors.
	 */
	public void collectDependencies(Set<ElementKey> locks)
	{
		LockList list = getPermissions();
		if (list != null)
		{
			for (LockEntry entry : new LockEntry[] { list.findLastNormal(), list.findLastSpecial() })
			{
				if (entry != null && entry.isLocked())
				{
					locks.add(entry.getKeyId());
				}
			}
		}
		TreeNode parent = getParentNode();
		if (parent instanceof SharedFolder)
		{
			((SharedFolder) parent).collectDependencies(locks);
		}
	}

	@Nonnull
	public KeyPair[] getSharedKeys()
	{
		return sharedKeys == null ? NO_KEYS : sharedKeys;
	}

	@Nonnull
	public KeyPair[] getPendingKeys()
	{
		return pendingKeys == null ? NO_KEYS : pendingKeys;
	}

	/**
	 * The shared keys as a list to be read under its own lock, or null when there are none.
	 */
	public Collection<KeyPair> getLinkedPaths()
	{
		return sharedKeys == null || sharedKeys.length == 0 ? null
			: Collections.synchronizedList(new ArrayList<KeyPair>(Arrays.asList(sharedKeys)));
	}

	/**
	 * A confirmed share: the key leaves the pending keys and joins the shared ones.
	 */
	public void addSharedKey(KeyPair key)
	{
		pendingKeys = without(pendingKeys, key);
		if (!ArrayUtil.contains(getSharedKeys(), key))
		{
			sharedKeys = ArrayUtil.append(getSharedKeys(), key, new KeyPair[getSharedKeys().length + 1]);
		}
	}

	/**
	 * An unlinked key waits among the pending keys, so the sync filter drops its sync info.
	 */
	public void removeSharedKey(KeyPair key)
	{
		sharedKeys = without(sharedKeys, key);
		if (!ArrayUtil.contains(getPendingKeys(), key))
		{
			pendingKeys = ArrayUtil.append(getPendingKeys(), key, new KeyPair[getPendingKeys().length + 1]);
		}
	}

	public void removeKeys(Collection<KeyPair> keys)
	{
		for (KeyPair key : keys)
		{
			sharedKeys = without(sharedKeys, key);
			pendingKeys = without(pendingKeys, key);
		}
	}

	public void applyKeys(Set<KeyPair> keys)
	{
		sharedKeys = keys.isEmpty() ? null : keys.toArray(new KeyPair[keys.size()]);
	}

	private static KeyPair[] without(KeyPair[] keys, KeyPair key)
	{
		if (keys == null || !ArrayUtil.contains(keys, key))
		{
			return keys;
		}
		KeyPair[] rest = ArrayUtil.remove(keys, key, new KeyPair[keys.length - 1]);
		return rest.length == 0 ? null : rest;
	}

	/**
	 * Hands the shared keys of this folder down to its child folders.
	 */
	public void pushToChildren(OperationContext context) throws ElementException
	{
		Set<KeyPair> keys = new HashSet<KeyPair>(Arrays.asList(getSharedKeys()));
		for (SharedFolder child : this.<SharedFolder>queryChildNodes(true, context, ElementTypes.PARTITION_TYPES))
		{
			child.applyKeys(keys);
		}
	}

	public void copyStatusFrom(SharedFolder source)
	{
		copyFlagsFrom(source);
		sharedKeys = source.sharedKeys == null ? null : source.sharedKeys.clone();
		pendingKeys = source.pendingKeys == null ? null : source.pendingKeys.clone();
	}

	public SharedFolder copyFolder()
	{
		SharedFolder copy = (SharedFolder) super.copyNode();
		copy.sharedKeys = sharedKeys == null ? null : sharedKeys.clone();
		copy.pendingKeys = pendingKeys == null ? null : pendingKeys.clone();
		copy.tree = tree == null ? null : tree.deepCopy();
		return copy;
	}

	@Override
	public VersionedMeta copyNode()
	{
		return copyFolder();
	}

	@Override
	public int readFieldCount(ByteBuffer buffer)
	{
		int peekIdx = super.readFieldCount(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++)
		{
			int size = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int pos = buffer.position();
			switch (tag)
			{
				case -1784572935:
					this.sharedKeys = readKeys(buffer);
					break;
				case 1113032747:
					this.pendingKeys = readKeys(buffer);
					break;
				case 3568542:
					this.tree = ItemContainer.fromBytes(buffer);
					break;
				default:
					addExtra(buffer, size, tag, peekIdx);
					break;
			}
			readExtra(buffer, pos, size, tag);
		}
		return peekIdx + 1;
	}

	@Override
	public int computeFlags(ByteBuffer target, ByteBuffer buffer)
	{
		int peekIdx = super.computeFlags(target, buffer);
		byte count = 0;
		int target_reserve = reserveByte(target);
		int buffer_reserve = reserveLength(buffer);
		if (this.sharedKeys != null)
		{
			count++;
			int test_buf = reserveLength(buffer, -1784572935);
			writeKeys(this.sharedKeys, buffer);
			patchLength(buffer, test_buf);
		}
		if (this.pendingKeys != null)
		{
			count++;
			int test_buf = reserveLength(buffer, 1113032747);
			writeKeys(this.pendingKeys, buffer);
			patchLength(buffer, test_buf);
		}
		if (this.tree != null)
		{
			count++;
			int test_buf = reserveLength(buffer, 3568542);
			this.tree.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		writeCountedExtras(target, 0, target_reserve, peekIdx);
		patchFieldCount(buffer, count, buffer_reserve, peekIdx);
		return peekIdx + 1;
	}

	private static KeyPair[] readKeys(ByteBuffer buffer)
	{
		KeyPair[] keys = new KeyPair[BufferCodec.readUnsignedShort(buffer)];
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = KeyPair.read(buffer);
		}
		return keys;
	}

	private static void writeKeys(KeyPair[] keys, ByteBuffer buffer)
	{
		BufferCodec.putShort((short) keys.length, buffer);
		for (KeyPair key : keys)
		{
			key.toBytes(buffer);
		}
	}
}
