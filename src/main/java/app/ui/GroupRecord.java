package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The root record of an account's group, stored under the group's own key (element type 11), and
 * the root folder of the group's tree. It carries the account's profile (name, birth date, option and country), the public key of
 * its identity, the member keys, the folders whose passwords it shares with them and the folder
 * pool. The generation grows whenever the record changes in a way that needs a full re-sync.
 */
public class GroupRecord extends SharedFolder implements ChannelAccessor, AccessGrants {

	public static final byte TYPE_ID = 11;

	private String label;
	private PublicKey publicKey;
	private ArrayList<ElementKey> members;
	private ArrayList<ElementKey> shares;
	private FolderList folderPool;
	private long generation;
	private long birthDate;
	private byte option;
	private CountryCode country;
	private FileName2 realName;

	private transient GlSyncSession activation;

	public GroupRecord() {
	}

	/**
	 * The profile record of a new account, under the account's key and named after it. Its folder
	 * data is bound to the key of peer, the share the room keeps the key of, which unlocks it.
	 */
	public GroupRecord(UserAccount account, FileName2 config, ElementKey peer, PublicKey identity, Room room) {
		super(peer, account.getKey(), Clock.milliTime(), room.getSession());
		setContent(new EncryptedFolder(createKey(), false, room.getPowerLevels().getPowerLevel(peer)));
		this.label = account.getIdentity().getName();
		setName(FileName.createSanitized(label));
		this.publicKey = identity;
		this.realName = config;
		this.country = account.getCountry();
		this.members = new ArrayList<ElementKey>();
		this.shares = new ArrayList<ElementKey>();
	}

	public String getLabel() {
		return label;
	}

	public SessionContext getContext() {
		return getSession();
	}

	/** The account's own signature opens the sessions of the account's records. */
	@Override
	public AccessProvider fetchResult() {
		return getAccount().getFilter();
	}

	@Override
	public AccessProvider openWriter() {
		return fetchResult();
	}

	@Override
	public AccessProvider openReader() {
		return fetchResult();
	}

	/** An account's records are never public. */
	@Override
	public boolean accepts2(ElementKey challenge) {
		return false;
	}

	@Override
	public boolean handles(Path relativePath) {
		return false;
	}

	@Override
	@Deprecated
	public void discardSession(ElementKey sessionKey) {
		throw new UnsupportedOperationException("not supported");
	}

	/** The account itself and its members. */
	@Override
	public boolean isAllowed(ElementKey user) {
		return getEntry().equals(user) || (members != null && members.contains(user));
	}

	/** The key of the group this record is the root of: its own key. */
	public ElementKey getGroupKey() {
		return getEntry();
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public PublicKey getEncryptionKey() {
		return publicKey;
	}

	public PublicKey getSharedKey() {
		return publicKey;
	}

	/** A copy of the member keys; changes are stored with setMembers. */
	public ArrayList<ElementKey> getMembers() {
		return members == null ? new ArrayList<ElementKey>() : new ArrayList<ElementKey>(members);
	}

	public void setMembers(ArrayList<ElementKey> members) {
		this.members = new ArrayList<ElementKey>(members);
	}

	public ArrayList<ElementKey> getMemberKeys() {
		return getMembers();
	}

	public void setMemberKeys(ArrayList<ElementKey> members) {
		setMembers(members);
	}

	public void updateMembers(ArrayList<ElementKey> members) {
		setMembers(members);
	}

	/**
	 * The folders made public (the member keys) and, to the account's own sessions, those with a
	 * password (a secret link): another reader opens such a folder only with the link's key.
	 */
	public Collection<ElementKey> getShares() {
		ArrayList<ElementKey> listed = getMembers();
		if (shares != null && getEntry().equals(getAccount().getOwner()))
			listed.addAll(shares);
		return listed;
	}

	/** Records that a password was added to folder elementId under parentId. */
	public void onEvent(ElementKey parentId, ElementKey elementId) {
		if (shares == null)
			shares = new ArrayList<ElementKey>();
		if (!shares.contains(elementId))
			shares.add(elementId);
	}

	/** Drops folder elementId, whose password this group no longer shares. */
	public void removeGrant(ElementKey elementId) {
		if (shares != null)
			shares.remove(elementId);
	}

	public FolderList getFolderPool() {
		return folderPool;
	}

	public long getGeneration() {
		return generation;
	}

	/** Starts a new generation, so the sync of this group starts over. */
	public void markChanged() {
		generation++;
	}

	public long getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public void setTimeMillis(long birthDate) {
		setBirthDate(birthDate);
	}

	public void setItemId(long birthDate) {
		setBirthDate(birthDate);
	}

	/** The account's gender marker, an index into MarkerTable.markers. */
	public byte getOption() {
		return option;
	}

	public void setOption(byte option) {
		this.option = option;
	}

	public void setFlags(byte option) {
		setOption(option);
	}

	public CountryCode getCountry() {
		return country;
	}

	public void setCountry(CountryCode country) {
		this.country = country;
	}

	/** The account's display name, or null when none is set. */
	public FileName2 getRealName() {
		return realName;
	}

	public void setRealName(FileName2 realName) {
		this.realName = realName;
	}

	public void setData(CountryCode country) {
		setCountry(country);
	}

	/**
	 * Unlocks the group's folders with password through the sync session of this group. In another
	 * account's root that is read, the folders with a secret link that the password opens are
	 * granted first, and the folder each lies in is reached on the way to it; a record still
	 * unread, unlocked as it arrives, opens none, as the fetches of its folders would wait on the
	 * thread that handles its arrival.
	 */
	public void unlock(ShareManager roster, Password2 password, boolean force) {
		if (shares != null && isReadable() && !getEntry().equals(getAccount().getOwner()))
			for (ElementKey folder : shares) {
				try {
					BlockingResult opened = new BlockingResult(false);
					getHost().requestMetaInto(new KeyPair(getEntry(), folder), new ArrivalGuard(new DenyEntry(folder, password.getCodec(), false, false), opened));
					Element2 granted = opened.awaitResult();
					if (!((SharedFolder) granted).getFolderData().checkPowerKey(password.getCodec()))
						throw new ElementSuspendedException(granted);
					SharingRegistry registry = roster.getFolderHolder(getEntry());
					registry.putSlot(folder, new AccessEntry(folder));
					registry.addRecord(granted.getPeerKey(), KeyPair.ROOT, folder, ((FileItem) granted).getContent().getNodeKey());
				} catch (ElementException e) {
					log.debug("The password does not open " + folder, e);
				}
			}
		activationFor(roster).subscribe(password, force, null);
	}

	/** Prepares this record's key in its host before its folders are visited. */
	public void prepare() throws ElementException {
		prepare(getHost());
	}

	private GlSyncSession activationFor(ShareManager roster) {
		if (activation == null)
			activation = (GlSyncSession) getSession().getStatusStore().getOrCreateActivator(roster, this);
		return activation;
	}

	/** The root holds folders, files, post folders and its recycle bin. */
	@Override
	public byte[] getTypeTag() {
		return new byte[] {15, 18, PostFolder.TYPE_ID, 27};
	}

	/** Active once its folder keys are open and its sharing is activated. */
	@Override
	public boolean isActivated() {
		return getContent().getNodeKey() != null && activation != null && activation.isActiveFor(this);
	}

	@Override
	public void loadInto(MetaStore meta, ProgressListener listener) {
		if (isActivated()) {
			listener.onResult(this, true);
			return;
		}
		if (getContent().getNodeKey() == null) {
			try {
				decryptWith(meta);
			} catch (ElementSuspendedException e) {
				log.debug("Loading " + this + " failed", e);
				listener.onResult(this, false);
				return;
			}
		}
		ShareManager roster = getSession().getRoster();
		if (roster != null)
			activationFor(roster).activate(this, listener);
		else
			listener.onResult(this, false);
	}

	/** The record heads its tree: its folder data is opened with the key of its peer share. */
	@Override
	public void requestDecrypt(ElementListener listener) {
		unlockThroughPeer(listener);
	}

	@Override
	public void decryptWith(MetaStore metaStore) {
		assignFrom(metaStore.getMeta(peerPointer()));
	}

	@Override
	public void assignFrom(Element2 peer) {
		try {
			getFolderData().initWithParentPowerKey(this, peer.getKey());
		} catch (AlreadyUnlockedException e) {
			assert isReadable();
		} catch (ElementSuspendedException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	/** The root of its tree: its path is the account's name, as a path looked up names it, and no tree node is above it. */
	@Override
	public Path snapshotFrom(MetaStore store) {
		return new Path(getName());
	}

	@Override
	public Path snapshotOf(boolean isPublic) {
		return new Path(getName());
	}

	/** The root of its tree: its path is at hand, and its peer is the share that unlocks it, no folder. */
	@Override
	public void observe(ElementObserver observer) {
		observer.onItem(snapshotFrom(getHost()));
	}

	@Override
	public TreeNode getParentNode() {
		return null;
	}

	@Override
	public TreeNode fetchNode(MetaStore store) {
		return null;
	}

	/** The folder key, from the folder data opened with the key of the peer share. */
	@Override
	protected VersionedKey loadKey(MetaStore store) throws ElementException {
		try {
			return getFolderData().deriveFolderKey(store.getMeta(peerPointer()).getKey());
		} catch (CryptoException e) {
			throw new ElementSuspendedException(this, e);
		}
	}

	/** The root of its tree is no folder shared by a password. */
	@Override
	public boolean isShared() {
		return false;
	}

	@Override
	public byte getTypeCode() {
		return TYPE_ID;
	}

	@Override
	public short getType() {
		return 3;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int depth = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			switch (fieldId) {
				case 102727412:
					label = BufferCodec.readChars(buffer);
					break;
				case 1446899510:
					publicKey = PublicKey.read(buffer);
					break;
				case 948881689:
					members = readKeys(buffer);
					break;
				case -903566220:
					shares = readKeys(buffer);
					break;
				case -828161622:
					folderPool = FolderList.fromBytes(buffer);
					break;
				case 305703192:
					generation = BufferCodec.readLong(buffer);
					break;
				case -1210031859:
					birthDate = BufferCodec.readLong(buffer);
					break;
				case -1010136971:
					option = buffer.get();
					break;
				case 957831062:
					country = CountryCode.fromBytes(buffer);
					break;
				case -860337847:
					realName = FileName2.read(buffer);
					break;
				default:
					addExtra(buffer, length, fieldId, depth);
					break;
			}
			readExtra(buffer, position, length, fieldId);
		}
		return depth + 1;
	}

	/** The public key and the generation go into the plain part; the profile and lists are locked. */
	@Override
	public int computeFlags(ByteBuffer buffer, ByteBuffer keyBuffer) {
		int depth = super.computeFlags(buffer, keyBuffer);
		byte count = 0;
		byte keyCount = 0;
		int countPos = reserveByte(buffer);
		int keyCountPos = reserveCount(keyBuffer);
		if (publicKey != null) {
			count++;
			int start = reserveLength(buffer, 1446899510);
			publicKey.toBytes(buffer);
			patchLength(buffer, start);
		}
		count++;
		int start = reserveLength(buffer, 305703192);
		BufferCodec.putLong(generation, buffer);
		patchLength(buffer, start);
		if (label != null) {
			keyCount++;
			start = reserveLength(keyBuffer, 102727412);
			BufferCodec.putChars(label, keyBuffer);
			patchLength(keyBuffer, start);
		}
		if (members != null) {
			keyCount++;
			start = reserveLength(keyBuffer, 948881689);
			writeKeys(members, keyBuffer);
			patchLength(keyBuffer, start);
		}
		if (shares != null) {
			keyCount++;
			start = reserveLength(keyBuffer, -903566220);
			writeKeys(shares, keyBuffer);
			patchLength(keyBuffer, start);
		}
		if (folderPool != null) {
			keyCount++;
			start = reserveLength(keyBuffer, -828161622);
			folderPool.toBytes(keyBuffer);
			patchLength(keyBuffer, start);
		}
		keyCount++;
		start = reserveLength(keyBuffer, -1210031859);
		BufferCodec.putLong(birthDate, keyBuffer);
		patchLength(keyBuffer, start);
		keyCount++;
		start = reserveLength(keyBuffer, -1010136971);
		keyBuffer.put(option);
		patchLength(keyBuffer, start);
		if (country != null) {
			keyCount++;
			start = reserveLength(keyBuffer, 957831062);
			country.toBytes(keyBuffer);
			patchLength(keyBuffer, start);
		}
		if (realName != null) {
			keyCount++;
			start = reserveLength(keyBuffer, -860337847);
			realName.toBytes(keyBuffer);
			patchLength(keyBuffer, start);
		}
		writeCountedExtras(buffer, count, countPos, depth);
		writeTrailer(keyBuffer, keyCount, keyCountPos, depth);
		return depth + 1;
	}

	private static ArrayList<ElementKey> readKeys(ByteBuffer buffer) {
		int length = BufferCodec.readPackedInt(buffer);
		ArrayList<ElementKey> keys = new ArrayList<ElementKey>(length);
		for (int i = 0; i < length; i++)
			keys.add(ElementKey.readKey(buffer));
		return keys;
	}

	private static void writeKeys(ArrayList<ElementKey> keys, ByteBuffer buffer) {
		BufferCodec.putPackedInt(keys.size(), buffer);
		for (ElementKey key : keys)
			key.toBytes(buffer);
	}
}
