/*
 * Tree node for a group's element file, holding a FileNode built from the given key. Reading it
 * resolves the group member through the account's legacy alias: resolveMember asks the store
 * asynchronously, and apply later decrypts the grant's key with the account settings and loads it
 * into the content. The resolving flag turns a nested resolve on the same node into a
 * suspended-element error. Serialization adds one extra-fields block after the parent's fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Set;

@Deprecated
public class GroupElementFile extends TreeNode {

	private boolean resolving;

	public GroupElementFile(SharedGroup group, long version, VersionedKey key) {
		super(group.getEntry(), group.keyForType((byte) 76), version, group.getSession());
		setContent(new FileNode(key, getKey(), group.asDescriptor().getOwnKey()));
		copyFlagsFrom(group);
	}

	/** The account room as the given store holds it. */
	private Room getAccountVia(MetaStore dir) {
		return (Room) dir.getMeta(getAccount().ownerPointer());
	}

	public FileNode getElement() {
		return (FileNode) super.getContent();
	}

	@Override
	public void requestDecrypt(ElementListener ec) {
		resolveMember(getHost(), getAccount(), ec);
	}

	public void resolveMember(MetaStore dir, Room acc, ElementListener ec) {
		ElementKey legacyMemberId = acc.getLegacyAlias(getOwner());
		// With no legacy alias for the owner, or a resolve already under way on this node, the
		// listener gets an error instead of a request being sent.
		if (legacyMemberId == null || resolving) {
			final ElementSuspendedException ge = new ElementSuspendedException(
					Messages.getString("Error.GroupElement.NoMember"), this);
			ec.onError(ge);
		} else {
			resolving = true;
			dir.requestMetaAsync(new ExceptionForwarder(this, acc, ec), new KeyPair(getOwner(), legacyMemberId),
					new GroupMemberCallback(this, acc, ec));
			// The flag is cleared as soon as the request call returns, so it only blocks reentry
			// while requestMetaAsync is running.
			resolving = false;
		}
	}

	void apply(Room acc, MemberGrant grant) throws ElementSuspendedException {
		try {
			VersionedKey itemKey = grant.decryptKey(acc.getSettings());
			getElement().initWithKey(this, itemKey);
		} catch (CryptoException | CodecException2 e) {
			// Decryption or decoding failures are rethrown as a suspended-element error for this
			// node.
			throw new ElementSuspendedException(this, e);
		} catch (AlreadyUnlockedException ex) {
			// An already-unlocked key is printed and otherwise ignored, so apply returns normally.
			ex.printStackTrace();
		}
	}

	@Override
	public void replaceKey(VersionedKey oldKey, VersionedKey random) {
	}

	@Override
	public Sharer createView() {
		// stub
		return null;
	}

	@Override
	public Role2 getEffectiveAccessLevel() {
		return Role2.OWNER;
	}

	@Override
	public byte[] getTypeTag() {
		return new byte[] { 71, 70, 73 };
	}

	@Override
	public boolean isActivated() {
		return false;
	}

	@Override
	public void loadInto(MetaStore dir, ProgressListener pl) {
		try {
			// An ElementException from the lookup or the resolve ends loading by reporting this
			// node as finished.
			resolveMember(dir, getAccountVia(dir), new GroupElementProgressCallback(this, pl));
		} catch (ElementException ex) {
			pl.onFinished(this);
		}
	}

	@Override
	public ElementKey findKey(MetaStore dir, Set<ElementKey> statuses, Set<ElementKey> peers) throws ElementException {
		super.findKey(dir, statuses, peers);
		return null;
	}

	@Override
	protected VersionedKey loadKey(MetaStore dir) throws ElementException {
		super.loadKey(dir);
		return null;
	}
	
	@Override
	public byte getTypeCode() {
		return 76;
	}

	@Override
	public short getType() {
		return 40;
	}

	public ElementKey getOwnerId() {
		return getAccessList().getEntry((byte) 70);
	}

	@Override
	public boolean canExpand() {
		return false;
	}
	
	public GroupElementFile() {
	}
	
	@Override
	public int readFieldCount(ByteBuffer dis) {
		// Reads a one-byte count of extra fields, each being a length and an int id followed by
		// its data; every id takes the default branch. Returns one more than the parent's field
		// count.
		int pos = super.readFieldCount(dis);
		byte size = dis.get();
		
		for (int i = 0; i < size; i++) {
			int len = BufferCodec.readUnsignedShort(dis);
			int entity = dis.getInt();
			int start = dis.position();
			switch (entity) {
			default:
				addExtra(dis, len, entity, pos);
				readExtra(dis, start, len, entity);
			}
		}
		return pos + 1;
	}
	
	@Override
	public int computeFlags(ByteBuffer sink, ByteBuffer dataSink) {
		// Reserves a count byte and a data length and writes extras with a count of zero, adding
		// one slot to the parent's field count.
		int flagCount = super.computeFlags(sink, dataSink);
		byte count = 0;
		int len = reserveByte(sink);
		int dataLength = reserveLength(dataSink);
		writeCountedExtras(sink, count, len, flagCount);
		writeExtras(dataSink, count, dataLength, flagCount);
		return flagCount + 1;
	}
	
	@Override
	public Node getContent() {
		return getElement();
	}
}
