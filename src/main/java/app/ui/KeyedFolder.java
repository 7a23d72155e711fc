/*
 * Deprecated folder node holding a folder key and a key pair; keyWrapper is built from the folder
 * key and the private key, and only keyWrapper and the public key are serialized while the private
 * key, folder key and replaced flag stay transient. createGrant hands the folder key to a new
 * MemberGrant, rotateKey advances the folder key and rebuilds the wrapper, and rekeyChildren moves
 * matching ClearancePackets to a new key pair. applyKey recovers the private key from keyWrapper
 * given a folder key, which is what isReadableNow and isActivated depend on.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;

/**
 * Use for your own groups. Root key is derived by user
 */
@Deprecated
public class KeyedFolder extends TreeNode {
	private PublicKey accessKey;
	private transient PrivateKey innerKey;
	private WrappedKey keyWrapper;
	private transient VersionedKey folderKey;
	private transient boolean keyReplaced = false;

	protected KeyedFolder(final ElementKey creatorKey, final GroupElementFile element, final FileName name, final long stamp, final VersionedKey folderKey) {
      super(
        element.getOwner(),  
        creatorKey, 
        stamp, 
        element.getSession());
      copyFlagsFrom(element);
      setName(name);

      // Content is a ParentNode built from this node's key and the group element's files key.
      setContent(new ParentNode(getKey(), element.getElement().getFilesKey()));

      this.folderKey = folderKey;
      // folderKey must be assigned before loadKeys, because the new wrapper is built from it
      // together with the new private key.
      loadKeys(new KeyPair2());
    }

	public KeyedFolder(final ElementKey creatorKey, final GroupElementFile element, final FileName name, final long stamp) {
		this(creatorKey, element, name, stamp, VersionedKey.createNew());
	}

	private void loadKeys(final KeyPair2 keyPair) {
		this.accessKey = keyPair.getPublicKey();
		this.innerKey = keyPair.getPrivateKey();
		// Builds the wrapper from the current folder key and private key; applyKey later reverses
		// it with decodeKey to get the private key back.
		this.keyWrapper = new WrappedKey(folderKey, innerKey);
	}

	public MemberGrant createGrant(final ElementKey member, final PublicKey memberKey, final boolean canWrite) {
		return new MemberGrant(this, member, memberKey, canWrite, folderKey);
	}

	public PublicKey getAccessKey() {
		return this.accessKey;
	}

	@Override
	public Role2 getEffectiveAccessLevel() {
		return Role2.OWNER;
	}

	public VersionedKey rotateKey()  {
		assert isReadableNow() : "must be unlocked to replace key";
		// Advances the folder key with next() and rebuilds keyWrapper from it and the current
		// private key, so the assert requires that private key to be loaded.
		folderKey = folderKey.next();
		keyWrapper = new WrappedKey(folderKey, innerKey);
		return folderKey;
	}

	/**
	 * Rebinds this folder's entries in the given grants to a new key pair.
	 * @throws CodecException2
	 */
	public void rekeyChildren(final List<FolderKeyGrants> upgrades) throws CodecException2 {
		// Packets whose id equals this element's key are rebound from the current private key to
		// the new public key before loadKeys swaps in the new pair; loading first would replace
		// the private key that rebind is given. A grant whose entries array is null throws
		// NullPointerException here.
		assert isReadableNow() : "must be unlocked to replace key";

		final KeyPair2 newPair = new KeyPair2();
		for (final FolderKeyGrants u : upgrades) {
			for (final ClearancePacket pack : u.getEntries()) {
				if (pack.getId().equals(this.getElementKey()))
					pack.rebind(this.innerKey, newPair.getPublicKey());
			}
		}
		loadKeys(newPair);
	}

	@Override
	public boolean isReadableNow() {
		// The private key is transient and no constructor or read path shown sets it except the
		// creating constructor and applyKey, so a node read from bytes reports false until
		// applyKey succeeds.
		return isReadable() && this.innerKey != null;
	}

	@Override
	public void requestDecrypt(final ElementListener currentParams) {
		super.requestDecrypt(currentParams);
	}

	@Override
	public void decryptWith(MetaStore store) {
		super.decryptWith(store);
	}

	@Override
	public Sharer createView() {
		return null;
	}

	@Override
	public byte[] getTypeTag() {
		return new byte[] {72};
	}

	/**
	 * @throws CodecException2
	 */
	public void applyKey(final VersionedKey newKey) throws CodecException2 {
		// If decodeKey throws, none of the three fields change; on success the folder is marked
		// activated for isActivated.
		this.innerKey = keyWrapper.decodeKey(newKey);
		this.folderKey = newKey;
		this.keyReplaced = true;
	}

	public VersionedKey unwrapEntryKey(final ClearancePacket entry) throws CodecException2 {
		return entry.decryptKey(innerKey);
	}

	@Override
	public ElementKey findKey(MetaStore s, Set<ElementKey> includes, Set<ElementKey> returnUnencryptable) {
		return null;
	}

	@Override
	protected VersionedKey loadKey(MetaStore s) {
		return null;
	}

	@Override
	public boolean isActivated() {
		return this.keyReplaced;
	}

	@Override
	public void loadInto(MetaStore s, ProgressListener d) {
		System.out.println("activate");
	}

	@Override
	public byte getTypeCode() {
		return 0;
	}

	@Override
	public short getType() {
		return 36;
	}

	@Override
	public boolean isAttached() {
		return false;
	}

	/**
	 * @see app.ui.Node#canExpand()
	 */
	@Override
	public boolean canExpand() {
		return false;
	}

	public KeyedFolder() {}

	/**
	 * Restores keyWrapper and the public key by tag; the private key and folder key are not in the
	 * stream and must be supplied through applyKey.
	 */
	@Override
	public int readFieldCount(ByteBuffer b) {
		int fieldNum=super.readFieldCount(b);
		final byte fieldCount = b.get();
		for (int fieldIx = 0; fieldIx < fieldCount; fieldIx++) { // fieldCount = Nr of fieldND
			final int fieldND = BufferCodec.readUnsignedShort(b);
			final int fieldTag = b.getInt();
			final int len = b.position();
			switch (fieldTag) {
			case -1361960563:
				this.keyWrapper = WrappedKey.read(b);
				break;
			case -1954237600:
				this.accessKey = PublicKey.read(b);
				break;
			default:
				addExtra(b, fieldND, fieldTag, fieldNum);
			}
			readExtra(b, len, fieldND, fieldTag);
		}
		return fieldNum + 1;
	}

	/**
	 * Both fields go to the trailer buffer and are counted there, so the header's reserved count
	 * byte is written with zero.
	 */
	@Override
	public int computeFlags(ByteBuffer h,ByteBuffer bb) {
		final int fieldNum = super.computeFlags(h,bb);
		final byte extraFldnum = 0;
		byte fieldCount = 0;
		final int extraPos = reserveByte(h);
		int hlena = reserveLength(bb);


		if (this.keyWrapper != null) { fieldCount++;
			final int placeHolderPos = reserveLength(bb, -1361960563);
			this.keyWrapper.toBytes(bb);
			patchLength(bb, placeHolderPos);
		}

		if (this.accessKey != null) { fieldCount++;
			final int placeHolderPos = reserveLength(bb, -1954237600);
			this.accessKey.toBytes(bb);
			patchLength(bb, placeHolderPos);
		}

		writeCountedExtras(h,extraFldnum, extraPos, fieldNum);
		writeTrailer(bb, fieldCount,  hlena, fieldNum);
		return fieldNum + 1;
	}
}
