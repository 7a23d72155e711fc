/*
 * A company node in the element tree. Its content is an encrypted root folder whose node key
 * serves as the company power key. A CompanyAdminRegistry seals that key for each admin, and the
 * node also holds a member list and its own identity key pair. decryptWith and assignFrom make the
 * node readable, either from a pending invite key or, for an admin, from the power key opened from
 * the registry. onDecrypted then either starts a first-time unlock task or unlocks the power key
 * store and syncs members. setPowerKey rotates the root folder key and re-seals it for admins.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompanyElement extends TreeNode implements Identifiable, ChannelAccessor {
	private static final Logger log = LoggerFactory.getLogger(CompanyElement.class);

	/**
	 * Seeded from the raw bytes of a freshly created VersionedKey at construction.
	 */
	private Seed settings;
	/**
	 * Starts empty and is reassigned from the ArrayUtil result on each add or remove.
	 */
	private ElementKey[] members;
	/**
	 * Package-private, so other classes in app.ui can reach it directly.
	 */
	CompanyAdminRegistry companyAdmins;
	private PublicKey publicKey;
	/**
	 * Identity private key, generated together with publicKey in the constructor and used by
	 * fetchResult.
	 */
	private PrivateKey privateKey;
	/**
	 * Built lazily by fetchResult and reused after that.
	 */
	private AccessProvider accessInfo;

	/**
	 * creator fills both parent key arguments. The root folder is set as content first because its
	 * node key becomes the initial power key, which the registry seals for entrance as the first
	 * admin. The identity key pair is generated independently of the power keys.
	 */
	public CompanyElement(DefaultName companyName, ElementKey creator, long rootElement, ElementKey entrance,
	                      PublicKey publicKey, SessionContext session) {
		super(creator, creator, rootElement, session);
		this.settings = new Seed(VersionedKey.createNew().getRawKey());
		this.members = new ElementKey[]{};

		Node root = new EncryptedFolder(getKey());
		setContent(root);

		companyAdmins = new CompanyAdminRegistry(entrance, publicKey, root.getNodeKey());

		KeyPair2 identity = new KeyPair2();
		privateKey = identity.getPrivateKey();
		this.publicKey = identity.getPublicKey();

		storeName(companyName);
	}

	public Seed getSettings() {
		return settings;
	}

	/**
	 * Requires a readable node and pairs the entry key with this node's key.
	 */
	public Binding createContext() {
		assert (isReadable());
		return new Binding(getEntry(), getKey());
	}

	public boolean isMember(ElementKey member) {
		return ArrayUtil.contains(members, member);
	}

	@Override
	public Collection<ElementKey> collectPeerKeys(HashSet<ElementKey> keys) {
		return null;
	}

	public ElementKey[] getMembers() {
		return members;
	}

	@Override
	public ElementKey getOwner() {
		return super.getEntry();
	}

	@Override
	public ChannelAccessor getSessionItem() {
		return this;
	}

	@Override
	public boolean hasChildOfType(boolean strict, MetaStore meta, byte... types) {
		return false;
	}

	/**
	 * A failure in getSnapshot reaches the observer through onFailure instead of being thrown.
	 */
	@Override
	public void observe(ElementObserver whenDone) {
		try {
			whenDone.onItem(getSnapshot());
		} catch (ElementException exception) {
			whenDone.onFailure(exception);
		}
	}

	@Override
	public Path snapshotFrom(MetaStore meta) {
		return new Path(getCompanyName());
	}

	@Override
	public Path snapshotOf(boolean secondary) {
		return getSnapshot();
	}

	/**
	 * The buffer is one slot larger than the current array; the result is true only if the array's
	 * length changed.
	 */
	public boolean addMember(ElementKey member) {
		int length = members.length;
		ElementKey[] buffer = new ElementKey[members.length + 1];
		members = ArrayUtil.append(members, member, buffer);
		return length != members.length;
	}

	/**
	 * The empty check avoids allocating a buffer of length -1, which would throw
	 * NegativeArraySizeException, so removing from an empty list returns false.
	 */
	public boolean removeMember(ElementKey member) {
		int length = members.length;
		if (members.length > 0) {
			ElementKey[] buffer = new ElementKey[members.length - 1];
			members = ArrayUtil.remove(members, member, buffer);
		}
		return length != members.length;
	}

	@Override
	public Collection<ElementKey> getKeys() {
		return null;
	}

	@Override
	public Role2 getAccessLevel() {
		// Only admins get OWNER; everyone else gets NONE, with no level in between.
		return (isAdmin() ? Role2.OWNER : Role2.NONE);
	}

	public boolean isAdmin() {
		// Checks the owner key of the session's current account.
		return isAdminKey(getSession().getAccount().getOwner());
	}

	public boolean isAdminKey(ElementKey account) {
		assert (getAdminKeys() != null) : "getAdminKeys() == null";
		return getAdminKeys().contains(account);
	}

	/**
	 * Returns false for an existing admin without touching the registry. Otherwise the current
	 * account's owner opens the power key with the account settings as the private key, so the
	 * caller must itself be an admin. The key is then sealed for the new admin's public key.
	 */
	public boolean addAdmin(ElementKey adminKey, PublicKey adminPublicKey) {
		if (companyAdmins.getAdminKeys().contains(adminKey))
			return false;
		try {
			Room room = getSession().getAccount();
			VersionedKey powerKey = companyAdmins.derivePowerKey(room.getOwner(), room.getSettings());
			assert (powerKey != null);
			companyAdmins.addAdmin(adminKey, adminPublicKey, powerKey);
			return true;
		} catch (CodecException2 unexpectedException) {
			throw new RuntimeException(unexpectedException); // should not occur
		}
	}

	/**
	 * Returns false for keys that are not admins; the registry still asserts that the last admin
	 * is never removed.
	 */
	public boolean removeAdmin(ElementKey adminKey) {
		if (companyAdmins.getAdminKeys().contains(adminKey)) {
			companyAdmins.removeAdmin(adminKey);
			return true;
		}
		return false;
	}

	@Override
	protected AbstractRefRecord openFor(MetaStore meta) {
		return new SimpleRecord(getSession().getAccount().getFilter());
	}

	/**
	 * The root folder's node key is the power key for the store. unlockPowerKeys skips decryption
	 * when the store is already readable, so repeated calls do no extra work.
	 */
	public PublicKey getPublicKey() {
		try {
			assert (companyAdmins.getPowerKeys() != null);
			companyAdmins.unlockPowerKeys(getRootElement().getNodeKey());
			return companyAdmins.getPublicKey();
		} catch (CodecException unexpectedException) {
			throw new RuntimeException(unexpectedException); // should not occur
		} catch (AlreadyUnlockedException unexpectedException) {
			throw new RuntimeException(unexpectedException); // should not occur
		}
	}

	public Collection<ElementKey> getAdminKeys() {
		return companyAdmins.getAdminKeys();
	}

	@Override
	public void setName(FileName name) {
		// The company name is fixed once the constructor has stored it.
		throw new RuntimeException("trying to change name of a company elements");
	}

	/**
	 * Rewraps the parent's stored name as a DefaultName; a name that DefaultName rejects becomes a
	 * RuntimeException.
	 */
	public DefaultName getCompanyName() {
		try {
			return new DefaultName(super.getName().getName());
		} catch (InvalidFileNameException unexpectedException) {
			throw new RuntimeException("should not occur");
		}
	}

	@Override
	public byte getTypeCode() {
		return 8;
	}

	@Override
	public short getType() {
		return 43;
	}

	/**
	 * Assumes the content is the EncryptedFolder set by the constructor; any other content makes
	 * the cast throw ClassCastException.
	 */
	public EncryptedFolder getRootElement() {
		return (EncryptedFolder) super.getContent();
	}

	@Override
	public Sharer createView() {
		throw new RuntimeException();
	}

	@Override
	public byte[] getTypeTag() {
		return new byte[0];
	}

	@Override
	public boolean isActivated() {
		return isReadable();
	}

	@Override
	public void loadInto(MetaStore meta, ProgressListener progress) {
		progress.onResult(this, false);
	}

	@Override
	public void decryptWith(MetaStore m) {
		try {
			// A node that is already readable is left alone; otherwise unlocking is delegated to
			// assignFrom with the account.
			if (!isReadable()) {
				Room root = getAccount();
				if (root == null) {
					// without an account the company cannot be unlocked
					throw new ElementSuspendedException("there is no root element to unlock this element", this);
				} else
					assignFrom(root);
			}
		} catch (Throwable error) {
			throw sneakyThrow(error);
		}
	}

	@Override
	protected void onDecrypted() {
		super.onDecrypted();

		// Power key handling happens only with a session whose account owner is an admin; in every
		// other case the method returns after the parent's work.
		if (getSession() == null) {
			return;
		}
		Room room = getSession().getAccount();
		if (room == null || !isAdminKey(room.getOwner())) {
			return;
		}

		if (companyAdmins.getPowerKeys() == null) {
			// first time unlock sequence
			CompanyUnlockTask unlockTask = new CompanyUnlockTask(this, room);
			unlockTask.start();
		} else
			try {
				companyAdmins.unlockPowerKeys(derivePowerKey(room));
				// Member key syncs are requested only after the power key store has unlocked
				// successfully.
				unlockMembers();
			} catch (CodecException2 | CodecException | AlreadyUnlockedException e) {
				// unlock failures are logged; members are not synced then
				log.error("could not unlock power keys of company element " + this, e);
			}
	}

	@Override
	public void assignFrom(Element2 source) {
		try {
			// A pending invite key for this node's entry takes precedence. The admin path is tried
			// only when there is no such key, and anyone else leaves the node suspended. The admin
			// path initializes the root folder with the opened power key, so the node is readable
			// before createContext builds the context for CompanyInitTask.
			if (!isReadable()) {
				Room room = (Room) source;
				MemberSet pendingInvites = room.getPendingInvites();

				VersionedKey pending = (pendingInvites == null ? null
						: pendingInvites.keyFor(getEntry()));
				if (pending != null) {
					setKeyQuietly(pending);
				} else if (isAdminKey(room.getOwner())) {
					try {
						VersionedKey powerKey = derivePowerKey(room);
						getRootElement().initWithKey(this, powerKey);
						assert (isReadableNow());
						CompanyInitTask initTask = new CompanyInitTask(room, createContext());
						initTask.start();
					} catch (CodecException2 brokenKey) {
						throw new ElementSuspendedException(this, brokenKey);
					} catch (AlreadyUnlockedException unexpectedException) {
						throw new ElementSuspendedException(this, unexpectedException); // should not occur
					}
				} else
					throw new ElementSuspendedException(this);
			}
			assert (isReadable());
		} catch (Throwable error) {
			// Catching Throwable lets checked exceptions leave unchanged through sneakyThrow.
			throw sneakyThrow(error);
		}
	}

	@Override
	public void ensureReadable(Element2 item) throws ElementSuspendedException {
		// Only a GroupElement gets the fallback. A group that cannot decrypt itself is opened
		// through the role found for the company power keys, or stays suspended when no power keys
		// exist yet.
		if (item instanceof GroupElement) {
			GroupElement group = (GroupElement) item;
			try {
				// throws if the group is not readable
				group.decryptNow();
			} catch (ElementException missingPassword) {
				// fall back to the stored company power keys
				CompanyPowerKeys powerKeys = companyAdmins.getPowerKeys();
				if (powerKeys == null)
					throw new ElementSuspendedException(item);
				Role role = group.findRole(powerKeys);
				assert (role.isReadable());
				group.applyAdminRole(role);
			}
		} else {
			super.ensureReadable(item);
		}
	}

	@Override
	public boolean accepts(ElementKey child) {
		// Membership is checked only while this node is readable, by a linear scan that calls
		// equals on each member.
		if (isReadable()) {
			// checking company membership
			ElementKey[] members = getMembers();
			for (ElementKey member : members)
				if (member.equals(child))
					return true;
			return false;
		} else {
			log.error("@robin company element " + this + "cannot welcome " + child
					+ ", as it is not readable itself");
			return false;
		}
	}

	/**
	 * Submits a key sync request for every company member.
	 */
	private void unlockMembers() {
		// Each member gets its own asynchronous request and ItemSyncHandler; an empty member list
		// sends nothing.
		for (ElementKey member : getMembers())
			getHost().requestMetaAsync(this, new KeyPair(member), new ItemSyncHandler(this));
	}

	@Override
	public void requestDecrypt(ElementListener whenDone) {
		try {
			decryptNow();
			whenDone.onElementReady(this);
		} catch(ElementException error) {
			whenDone.onError(error);
		}
	}

	@Override
	public CompanyElement copyNode() {
		CompanyElement item = (CompanyElement) super.copyNode();
		item.companyAdmins = companyAdmins.copyState();
		return item;
	}

	@Override
	public String getLabel() {
		return getCompanyName().getName();
	}

	@Override
	public AccessProvider fetchResult() {
		// Created on the first call from the entry key and the identity private key, then cached;
		// openWriter returns the same instance.
		if (accessInfo == null)
			accessInfo = new AccessProviderImpl(getEntry(), privateKey);
		return accessInfo;
	}

	@Override
	public boolean isPublic() {
		return false;
	}

	@Override
	public boolean accepts2(ElementKey key) {
		return false;
	}

	@Override
	public boolean handles(Path path) {
		return false;
	}

	@Override
	@Deprecated
	public void discardSession(ElementKey session) {
		throw new RuntimeException("not supported");
	}

	@Override
	public boolean isAllowed(ElementKey listener) {
		throw new RuntimeException("not supported");
	}

	@Override
	public AccessProvider openWriter() {
		return fetchResult();
	}

	@Override
	public AccessProvider openReader() {
		Room root = getSession().getAccount();
		// Admins read through the account's filter; non-admins get null.
		if (isAdminKey(root.getOwner()))
			return root.getFilter();
		else
			return null;
	}

	public void setPowerKey(VersionedKey powerKey) throws CodecException, AlreadyUnlockedException {
		// step 1: assure readable root element
		if (!isReadableNow())
			try {
				getRootElement().initWithKey(this, powerKey);
			} catch (ElementSuspendedException unexpectedException) {
				throw new RuntimeException(unexpectedException); // should not occur
			}
		// step 2: transcript power key to all company admins
		assert (companyAdmins.getPowerKeys() != null);
		// Unlocking must come before changePowerKey, which requires a readable store.
		companyAdmins.unlockPowerKeys(powerKey);

		assert (companyAdmins.hasReadablePowerKeys());
		// The root folder rotates its key first, so the node key read on the next line is the new
		// power key that gets sealed for every admin.
		getRootElement().rotatePowerKey(getKey(), null);
		companyAdmins.changePowerKey(getRootElement().getNodeKey());
	}

	/**
	 * Asserts that the account owner is an admin, then opens the power key with the owner key and
	 * the account settings as the private key.
	 */
	public VersionedKey derivePowerKey(Room root) throws CodecException2 {
		assert (isAdminKey(root.getOwner()));
		return companyAdmins.derivePowerKey(root.getOwner(), root.getSettings());
	}

	/**
	 * @return <i>true</i>, if the power keys were created by this call
	 */
	public boolean initPowerKey(Room room) {
		assert (isReadable());
		try {
			boolean wasAdminKeysUnlocked;
			// Creates the store under the admin's opened power key only when none exists, so a
			// second call returns false.
			if (companyAdmins.getPowerKeys() == null) {
				companyAdmins.createPowerKeys(derivePowerKey(room));
				wasAdminKeysUnlocked = true;
			} else {
				wasAdminKeysUnlocked = false;
			}
			assert (companyAdmins.getPowerKeys() != null);
			return wasAdminKeysUnlocked;
		} catch (CodecException2 keyUnlockException) {
			throw new RuntimeException(keyUnlockException); // should not occur
		}
	}
	
	@Override
	public boolean canExpand() {
		return false;
	}

	public CompanyElement() {
	}

	@Override
	public int readFieldCount(ByteBuffer source) {
		// Same layout as the registry: a one-byte count, then for each field the options, an int
		// id and the value; unknown ids go to addExtra.
		int position = super.readFieldCount(source);
		byte fieldsToRead = source.get();
		for (int i = 0; i < fieldsToRead; i++) {
			int options = BufferCodec.readUnsignedShort(source);
			int field = source.getInt();
			int start = source.position();
			switch (field) {
				case -1912143806:
					settings = Seed.read(source);
					break;
				case -1876070948:
					privateKey = PrivateKey.read(source);
					break;
				case -1423461020:
					companyAdmins = (CompanyAdminRegistry) AbstractRecord2.deserialize(source);
					break;
				case -1237460524: {
					int length = BufferCodec.readPackedInt(source);
					// Sized from the packed count, so the keys keep their stream order.
					members = new ElementKey[length];
					for (int j = 0; j < length; j++) {
						ElementKey key = ElementKey.readKey(source);
						members[j] = key;
					}
					break;
				}
				case 1446899510:
					publicKey = PublicKey.read(source);
					break;
				default:
					addExtra(source, options, field, position);
					break;
			}
			readExtra(source, start, options, field);
		}
		return position + 1;
	}

	@Override
	public int computeFlags(ByteBuffer buffer, ByteBuffer additional) {
		// companyAdmins and publicKey go to buffer, while settings, members and privateKey go to
		// additional, each side with its own count. Example: with all five fields set, buffer
		// counts 2 and additional counts 3.
		int position = super.computeFlags(buffer, additional);
		byte fieldsWritten = 0, additionals = 0;
		// extras reserves the count byte in buffer, and extrasLength reserves the slot in
		// additional that writeHeader fills.
		int extras = reserveByte(buffer), extrasLength = reserveLength(additional);
		if (companyAdmins != null) {
			++fieldsWritten;
			int offset = reserveLength(buffer, -1423461020);
			companyAdmins.toBytes(buffer);
			patchLength(buffer, offset);
		}
		if (settings != null) {
			++additionals;
			int offset = reserveLength(additional, -1912143806);
			settings.toBytes(additional);
			patchLength(additional, offset);
		}
		if (members != null) {
			++additionals;
			int offset = reserveLength(additional, -1237460524);
			BufferCodec.putPackedInt(members.length, additional);
			for (ElementKey key: members)
				key.toBytes(additional);
			patchLength(additional, offset);
		}
		if (privateKey != null) {
			++additionals;
			int offset = reserveLength(additional, -1876070948);
			privateKey.toBytes(additional);
			patchLength(additional, offset);
		}
		if (publicKey != null) {
			++fieldsWritten;
			int offset = reserveLength(buffer, 1446899510);
			publicKey.toBytes(buffer);
			patchLength(buffer, offset);
		}
		// Both counts are written only after every field has been written, once they are known.
		writeCountedExtras(buffer, fieldsWritten, extras, position);
		writeHeader(additional, additionals, extrasLength, position);
		return position + 1;
	}

	@Override
	public FileName getName() {
		// Always derived from getCompanyName, so callers get a DefaultName.
		return getCompanyName();
	}

	@Override
	public Node getContent() {
		// Always the root folder, through the cast in getRootElement.
		return getRootElement();
	}

	@Override
	public Object clone() {
		return copyNode();
	}

	// rethrows checked exceptions from methods whose signatures do not declare them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
