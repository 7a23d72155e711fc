package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * An element of a group's tree: a versioned, encrypted record stored under its owner's key pair.
 * Besides its own key it knows its owner (the group it is stored in) and its peer, the element
 * whose key unlocks it. The session it was loaded in is attached after reading and not stored.
 */
public abstract class Element2 extends VersionedMeta {

	private SessionContext session;
	private ElementKey owner;
	private ElementKey peerKey;
	private ElementMeta meta;

	public Element2() {
	}

	/** A new element of the given type under parent, locked with key. */
	public Element2(Element2 parent, VersionedKey key, byte type) {
		this(parent, key, parent.keyForType(type));
	}

	/** A new element of the given type under parent, locked with the parent's key, which unlocks it through its peer. */
	public Element2(Element2 parent, byte type) {
		this(parent, parent.getKey(), type);
	}

	/** A new element with the given key under parent, which becomes its peer. */
	public Element2(Element2 parent, VersionedKey key, ElementKey elementKey) {
		super(key, elementKey);
		this.session = parent.getSession();
		this.owner = parent.getOwner();
		this.peerKey = parent.getEntry();
	}

	/** A new element of the session's own group, unlocked through the peer. */
	public Element2(ElementKey peerKey, VersionedKey key, ElementKey elementKey, SessionContext session) {
		super(key, elementKey);
		this.session = session;
		this.owner = session.getOwnEg();
		this.peerKey = peerKey;
	}

	public static Element2 fromBuffer(ByteBuffer buffer) {
		return deserialize(buffer);
	}

	public SessionContext getSession() {
		return session;
	}

	public void setSession(SessionContext session) {
		this.session = session;
	}

	/** Where this element belongs when it was read back from a footprint. */
	public void setMeta(ElementMeta meta) {
		this.meta = meta;
	}

	/** Readies this element for a transaction that reads it from store; subclasses load what they need. */
	public void prepare(MetaStore store) throws ElementException {
	}

	public MetaStore getHost() {
		return session.getExchangeHub();
	}

	public Room getAccount() {
		return session.getAccount();
	}

	/** The key that opens this element, kept for the elements it protects and by its logins. */
	public VersionedKey createKey() {
		return getKey();
	}

	/** A new key of the given type, from the session's key supply. */
	public ElementKey keyForType(byte type) {
		return session.getOutbox().getKeyForType(type);
	}

	public ElementKey getOwner() {
		return owner;
	}

	/** The id of the account this element was loaded for. */
	public ElementKey getOwnerId() {
		return getAccount().getOwner();
	}

	/** An element is public when the element it hangs under is. */
	public boolean isPublic() {
		return getParent().isPublic();
	}

	/** An element has the access level of the element it hangs under. */
	public Role2 getEffectiveAccessLevel() {
		return getParent().getEffectiveAccessLevel();
	}

	/** The keys of the elements this one refers to; a plain element refers to none. */
	public Collection<ElementKey> getKeys() {
		return Collections.emptyList();
	}

	public ElementKey getElementKey() {
		return getEntry();
	}

	public ElementKey getPeerKey() {
		return peerKey;
	}

	public void setPeerKey(Element2 peer) {
		this.peerKey = peer.getEntry();
	}

	/** The group element owning this element, which holds the sessions to read and write it. */
	public ChannelAccessor getSessionItem() {
		return (ChannelAccessor) getHost().getMeta(new KeyPair(getOwner()));
	}

	public KeyPair ownerPointer() {
		return new KeyPair(getOwner(), getEntry());
	}

	public KeyPair peerPointer() {
		return new KeyPair(getOwner(), peerKey);
	}

	/** The peer element, from the host; an element that is its own peer hangs under the account it was loaded for. */
	public Element2 getParent() {
		return getEntry().equals(peerKey) ? getAccount() : getHost().getMeta(peerPointer());
	}

	/** The peer element, waited for from the host; an interruptible wait gives up when the thread is interrupted. */
	public Element2 collectAll(boolean interruptible) throws ElementException {
		return getHost().requestMetaSync(null, peerPointer(), interruptible);
	}

	/** The peer element, read from store. */
	public Element2 fetchFrom(MetaStore store) {
		return store.getMeta(peerPointer());
	}

	/** True if this element is readable, or its peer read from store is readable and can unlock it. */
	public boolean isReadableWith(MetaStore store) {
		if (isReadable())
			return true;
		Element2 peer = fetchFrom(store);
		return peer != null && peer.isReadable();
	}

	/**
	 * Adds to keys and extraKeys the keys a reader of this element needs besides its own, and
	 * returns the key to lock for it; a plain element needs none.
	 */
	public ElementKey findKey(MetaStore store, Set<ElementKey> keys, Set<ElementKey> extraKeys) throws ElementException {
		return null;
	}

	/** The latest version of this element. */
	public Element2 getPeer() throws ElementDeletedException {
		return (Element2) getLatest();
	}

	/** Applies the state this element records to target; a plain element records none. */
	public void applyTo(Element2 target) throws ElementSuspendedException {
	}

	/** Re-wraps the keys this element keeps for others from old to repl; a plain element keeps none. */
	public void replaceKey(VersionedKey old, VersionedKey repl) {
	}

	/** The record that proves the account's right to change this element on the server. */
	public AbstractRefRecord open(MetaStore store) throws ProtocolException2, ElementSuspendedException {
		return openFor(store);
	}

	/** A plain element is changed with the access of the session's account. */
	protected AbstractRefRecord openFor(MetaStore store) throws ProtocolException2, ElementSuspendedException {
		return new SimpleRecord(getSession().getAccount().getFilter());
	}

	public ElementEvent getPolicy() {
		return new ElementEvent(this, null, Category.GENERAL);
	}

	/** Unlocks this element with key; a key that does not fit suspends it. */
	public void setKeyQuietly(VersionedKey key) throws ElementSuspendedException {
		try {
			decrypt(key);
		} catch (AlreadyUnlockedException e) {
			assert isReadable();
		} catch (CodecException e) {
			throw new ElementSuspendedException(this, e);
		}
	}

	/** Unlocks this element with the key of source. */
	public void assignFrom(Element2 source) {
		try {
			setKeyQuietly(source.getKey());
		} catch (ElementSuspendedException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	/** Unlocks this element from a readable version of it, if it is not readable yet. */
	public void assignFromIfUnreadable(Element2 source) throws ElementSuspendedException {
		if (!isReadable() && source.isReadable())
			setKeyQuietly(source.getKey());
	}

	/** Unlocks this element through its peer, read from store. */
	public void decryptWith(MetaStore store) {
		assignFrom(store.getMeta(peerPointer()));
	}

	/** Unlocks this element on the calling thread; a peer that stays locked leaves it suspended. */
	public void decryptNow() throws ElementSuspendedException {
		if (isReadable())
			return;
		try {
			decryptWith(getHost());
		} catch (LinkedRuntimeException e) {
			if (e.getCause() instanceof ElementSuspendedException)
				throw new ElementSuspendedException(this, e.getCause());
			throw e;
		}
		if (!isReadable())
			throw new ElementSuspendedException(this);
	}

	/** True if this element is readable or can be unlocked right away. */
	public boolean isReadableNow() {
		try {
			decryptNow();
			return true;
		} catch (ElementSuspendedException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Unlocks this element once its peer arrives, then tells listener. */
	public void requestDecrypt(final ElementListener listener) {
		unlockThroughPeer(listener);
	}

	/**
	 * Fetches the peer, unlocks this element from it with assignFrom, then tells listener. A peer
	 * that stays locked leaves this element suspended.
	 */
	protected final void unlockThroughPeer(final ElementListener listener) {
		getHost().requestMetaAsync(null, peerPointer(), new ElementListener() {
			@Override
			public void onElementReady(Element2 peer) {
				unlockFrom(peer, listener);
			}

			@Override
			public void onElementUpdated(Element2 peer) {
				unlockFrom(peer, listener);
			}

			@Override
			public void onError(ElementException e) {
				listener.onError(e instanceof ElementSuspendedException ? new ElementSuspendedException(Element2.this, e) : e);
			}
		});
	}

	private void unlockFrom(Element2 peer, ElementListener listener) {
		try {
			assignFrom(peer);
		} catch (LinkedRuntimeException e) {
			if (e.getCause() instanceof ElementException) {
				listener.onError((ElementException) e.getCause());
				return;
			}
			throw e;
		}
		listener.onElementReady(this);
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
				case 106164915:
					owner = ElementKey.readKey(buffer);
					break;
				case 3436898:
					peerKey = ElementKey.readKey(buffer);
					break;
				default:
					addExtra(buffer, length, fieldId, depth);
					break;
			}
			readExtra(buffer, position, length, fieldId);
		}
		return depth + 1;
	}

	/** The owner and the peer go into the plain part, so the element is found without its key. */
	@Override
	public int computeFlags(ByteBuffer buffer, ByteBuffer keyBuffer) {
		int depth = super.computeFlags(buffer, keyBuffer);
		byte count = 0;
		int countPos = reserveByte(buffer);
		int keyCountPos = reserveCount(keyBuffer);
		if (owner != null) {
			count++;
			int start = reserveLength(buffer, 106164915);
			owner.toBytes(buffer);
			patchLength(buffer, start);
		}
		if (peerKey != null) {
			count++;
			int start = reserveLength(buffer, 3436898);
			peerKey.toBytes(buffer);
			patchLength(buffer, start);
		}
		writeCountedExtras(buffer, count, countPos, depth);
		writeTrailer(keyBuffer, (byte) 0, keyCountPos, depth);
		return depth + 1;
	}
}
