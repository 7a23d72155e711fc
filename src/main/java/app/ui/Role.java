/*
 * Holds a group role: its name, its rank as a Role2, a key pair, a session key, an invite key kept
 * only while the rank allows inviting, a map from other roles' keys to their versioned keys, and a
 * PageChain snapshot. grantAccess gives another role its key: the role's own key for the same
 * role, the mapped key if this role is admin, or else the invite key. recoverAccess restores this
 * role's key from an index entry or, failing that, a page entry, and requests a non-blocking page
 * refresh. setLevel and downgradeLevel keep the invite key in step with the rank. computeFlags
 * puts the rank, snapshot, public key and name into the nucleus buffer, and the private key and
 * every versioned key into the shell buffer.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A role within a group, holding its rank and the keys that belong to it.
 */
public class Role extends Element2 implements Identifiable {
    private String roleName;
    private PrivateKey ownerKey;
    private PublicKey fileKey;
    /**
     * Never null after construction or setSessionKey, which both assert this.
     */
    private VersionedKey sessionKey;
    private Role2 level;

    /**
     * updateInviteKey keeps this non-null only while the level allows INVITE_MEMBERS.
     */
    private VersionedKey inviteKey; //can be null

    /**
     * Created lazily by putCryptoKey, so it stays null until a key is first stored or read from
     * the buffer.
     */
    private HashMap<ElementKey, VersionedKey> keyMap;

    private PageChain snapshot;

    @Deprecated
    private VersionedKey pendingKey;

    @Deprecated
    private VersionedKey legacyKey;

    /**
     * Not serialized; it is rebuilt on demand and reset by applyRecord whenever the key pair
     * changes.
     */
    private transient AccessProviderImpl sessionCache;

    /**
     * Creates the administrator role.
     */
    public Role(Element2 parent, VersionedKey key, KeyPair2 pair) {
        // Unlike the other constructors, this one also creates a pending key; restoreState clears
        // it again.
        this(parent, Messages.getString("role.Administrator"), key, Role2.GROUP_ADMIN, pair);

        pendingKey = VersionedKey.createNew();
    }

    public Role(Element2 parent, String name, KeyPairGeneratorThread keyGen, VersionedKey key, Role2 rank) throws
            InterruptedException {
        // Blocks until the key generator thread delivers a pair; an interrupt propagates as
        // InterruptedException.
        this(parent, name, key, rank, keyGen.awaitPair());
    }

    private Role(Element2 parent, String name, VersionedKey key, Role2 rank, KeyPair2 pair) {
        // The element gets a fresh key of its own, separate from the session key passed in and
        // stored as sessionKey.
        super(parent, VersionedKey.createNew(), (byte) 7);
        roleName = name;
        assert key != null;
        this.sessionKey = key;
        this.level = rank;
        applyRecord(pair);
    }

    protected void loadState(GroupElement host, OperationContext session, boolean hasUpdateManager) throws
            ElementSuspendedException {
        // Replaces any previous snapshot with a new chain built from the host and session.
        snapshot = new PageChain(host, session, hasUpdateManager);
    }

    protected void restoreState(GroupElement host, OperationContext session, boolean hasUpdateManager) throws
            ElementSuspendedException {
        // The peer key is set before the snapshot is loaded. Clearing the legacy and pending keys
        // afterwards means computeFlags no longer writes them.
        setPeerKey(host);
        loadState(host, session, hasUpdateManager);
        legacyKey = null;
        pendingKey = null;
    }

    public PageChain getSnapshot() {
        return snapshot;
    }

    @Override
    protected void stripKey() {
        super.stripKey();
        // Replacing the pair through applyRecord also drops the session cache built from the old
        // private key.
        applyRecord(new KeyPair2());
    }

    /** The key this role is locked with. */
    public VersionedKey getCurrentKey() {
        return getKey();
    }

    public VersionedKey getSessionKey() {
        return sessionKey;
    }

    protected void setSessionKey(VersionedKey key) {
        assert isReadable();
        assert key != null;
        this.sessionKey = key;
    }

    private void applyRecord(KeyPair2 record) {
        // The cache is cleared first because it was built with the previous private key.
        sessionCache = null;
        this.ownerKey = record.getPrivateKey();
        fileKey = record.getPublicKey();
    }

    public boolean isAdmin() {
        return level == Role2.GROUP_ADMIN;
    }

    protected VersionedKey getInviteKey() {
        return inviteKey;
    }

    public PrivateKey getOwnerKey() {
        return ownerKey;
    }

    public AccessProviderImpl getSessionCache() {
        // Built from the entry supplier, the owner and the current private key, then reused until
        // applyRecord resets it.
        if (sessionCache == null)
            sessionCache = new AccessProviderImpl(this::getEntry, getOwner(), getOwnerKey());
        return sessionCache;
    }

    /**
     * @return the legacy key if there is one.
     */
    @Deprecated
    public VersionedKey getLegacyKey() {
        return legacyKey;
    }

    public String getName() {
        return roleName;
    }

    public boolean setName(String name) {
        // Returns false without changing anything when the name is unchanged, so callers can skip
        // follow-up work.
        if (roleName.equals(name))
            return false;
        this.roleName = name;
        return true;
    }

    protected void putCryptoKey(ElementKey key, VersionedKey value) {
        if (keyMap == null)
            keyMap = new HashMap<>();
        keyMap.put(key, value);
    }

    protected VersionedKey getCryptoKey(ElementKey key) {
        // A role asking for its own key gets its current key directly, without the map.
        if (key.equals(getEntry()))
            return getKey();
        // A missing map or a missing mapping throws LinkedRuntimeException rather than returning
        // null.
        if (keyMap == null || keyMap.get(key) == null) {
            throw new LinkedRuntimeException("trying to get crypto key of role " + key + " within " + this);
        }
        return keyMap.get(key);
    }

    /**
     * Restores the key of this role from the index entry; if that fails, it is taken from the page entry instead.
     * A refresh of the page is requested when the index level differs or the fallback was used.
     */
    protected void recoverAccess(Room provider, IndexKey index, PageEntry page) throws ElementSuspendedException {
        try {
            setKeyQuietly(index.getValueBytes());
            // Even when the index key works, a level that differs from the index definition
            // triggers a refresh.
            if (index.getIndexDef() != getLevel()) {
                //ask provider to update indexEntry
                sendRefresh(provider, page);
            }
        } catch (ElementSuspendedException error) {
            try {
                // The fallback evaluates the page entry with the provider's settings; a codec
                // failure there is wrapped in ElementSuspendedException.
                setKeyQuietly(page.evaluate(provider.getSettings()));
                sendRefresh(provider, page);
            } catch (CodecException2 p) {
                throw new ElementSuspendedException(this, p);
            }
        }
    }

    @Override
    public MetaStore getHost() {
        // Roles do not expose a host; any call throws.
        throw new RuntimeException();
    }

    /**
     * Returns the active count of the page the snapshot starts at, or 0 if the snapshot has none.
     */
    public int countMatching(MetaStore provider) {
        // snapshot must already be set by loadState or by reading, or this dereference throws.
        if (snapshot.getFirstKey() == null)
            return 0;
        // The page is requested by owner and first key, and the result is cast to IndexPage.
        IndexPage page = (IndexPage) provider.requestMeta(null, new KeyPair(getOwner(), snapshot.getFirstKey()));
        return page.countActive();
    }

    /**
     * Hands the given role its key: our own if it is the same role, the mapped key if we are admin,
     * otherwise the invite key if allowed.
     *
     * @param useInvite if true the invite key may be given.
     */
    protected void grantAccess(Role child, boolean useInvite) throws ElementSuspendedException {
        if (child.getEntry().equals(getEntry())) {
            //same role, so hand over our own key
            child.setKeyQuietly(getKey());
        } else if (isAdmin()) {
            // The admin path goes through getCryptoKey, so a role missing from the map throws
            // LinkedRuntimeException, not ElementSuspendedException.
            child.setKeyQuietly(getCryptoKey(child.getEntry()));
        } else if (!useInvite || inviteKey == null) {
            throw new ElementSuspendedException("No access to " + child.getName(), child);
        } else {
            child.setKeyQuietly(inviteKey);
        }
    }

    /**
     * Send request to group to update a specific page.
     *
     * @param entry to update
     */
    private void sendRefresh(Room parent, PageEntry entry) {
        // Registration does not block, so recoverAccess returns without waiting for the refresh.
        new ConfirmTransaction(parent, entry.getOwner(), entry.getEntry()).registerNonBlocking();
    }

    /**
     * Passes the mapped keys on to the given roles.
     *
     * @throws ElementSuspendedException if not accessible
     */
    @Deprecated
    protected void syncKeys(Collection<Role> roles) throws ElementSuspendedException {
        // keyMap must be populated, and a role with no mapping is handed a null key. Readable
        // roles go through setKey, others through setKeyQuietly.
        for (Role theRole : roles) {
            if (theRole.getEntry().equals(this.getEntry()))
                continue;
            ElementKey key = theRole.getEntry();
            VersionedKey theirKey = keyMap.get(key);
            if (theRole.isReadable()) {
                theRole.setKey(theirKey);
            } else {
                theRole.setKeyQuietly(theirKey);
            }
        }
    }

    /**
     * @return true if the level changed.
     */
    public boolean setLevel(Role2 level, VersionedKey invite) {
        assert invite != null;
        if (this.level == level) {
            //update the invite key anyway.
            updateInviteKey(invite);
            return false;
        } else {
            this.level = level;
            updateInviteKey(invite);
            return true;
        }
    }

    /**
     * Moves the level to one that may invite members, if it can't yet, and updates the invite key.
     *
     * @param invite
     */
    protected void downgradeLevel(VersionedKey invite) {
        // A level that already allows inviting is left unchanged; only the invite key is updated.
        if (!level.allows(Permission.INVITE_MEMBERS))
            level = level.toInvitorRole();
        updateInviteKey(invite);
    }

    protected void updateInviteKey(VersionedKey key) {
        // When inviting is not allowed, the argument is ignored and the invite key is cleared.
        if (level.allows(Permission.INVITE_MEMBERS)) {
            assert key != null;
            this.inviteKey = key;
        } else
            inviteKey = null;
    }

    protected Role2 getLevel() {
        return level;
    }

    public Role2 levelFor(ElementKey access) {
        // Only the owner key gets this role's level; any other key gets NONE.
        return access.equals(getOwner()) ? getLevel() : Role2.NONE;
    }

    public Role copyRole() {
        // The map is cloned shallowly and the snapshot is copied with copyChain, so the copy can
        // change either one without affecting the original.
        Role copy = (Role) super.copyNode();
        if (keyMap != null)
            copy.keyMap = (HashMap<ElementKey, VersionedKey>) keyMap.clone();
        if (snapshot != null)
            copy.snapshot = snapshot.copyChain();
        return copy;
    }

    @Override
    public short getType() {
        return 65;
    }

    @Override
    public String toString() {
        return getName() + " v" + getSlot();
    }

    /**
     * Role is never a session itself
     */
    @Override
    public final SessionContext getSession() {
        throw new RuntimeException("not supported, cannot get ElementSession from Role");
    }

    public Role() {
    }

    @Override
    public int readFieldCount(ByteBuffer source) {
        int baseCount = super.readFieldCount(source);
        int voids = source.get();
        for (int pos = 0; pos < voids; pos++) {
            int len = BufferCodec.readUnsignedShort(source);
            int token = source.getInt();
            int offset = source.position();
            switch (token) {
                case 1446899510:
                    fileKey = PublicKey.read(source);
                    break;
                case -1876070948:
                    ownerKey = PrivateKey.read(source);
                    break;
                case 3322014:
                    // The snapshot is stored as a self-describing record, read back with the
                    // generic deserializer and cast to PageChain.
                    snapshot = (PageChain) AbstractRecord2.deserialize(source);
                    break;
                case 573318762:
                    inviteKey = VersionedKey.read(source);
                    break;
                case -815694947:
                    // A packed count is followed by that many key and versioned-key pairs.
                    int c = BufferCodec.readPackedInt(source);
                    keyMap = new HashMap<>(c);
                    for (int remaining = 0; remaining < c; remaining++) {
                        ElementKey k = ElementKey.readKey(source);
                        VersionedKey key = VersionedKey.read(source);
                        keyMap.put(k, key);
                    }
                    break;
                case 1304991983:
                    level = Role2.read(source);
                    break;
                case 1976159546:
                    legacyKey = VersionedKey.read(source);
                    break;

                case -1613997840:
                    sessionKey = VersionedKey.read(source);
                    break;
                case -969134960:
                    pendingKey = VersionedKey.read(source);
                    break;
                case -266779615:
                    roleName = BufferCodec.readChars(source);
                    break;
                default:
                    addExtra(source, len, token, baseCount);
                    break;
            }
            readExtra(source, offset, len, token);
        }
        return 1 + baseCount;
    }

    @Override
    public int computeFlags(ByteBuffer nucleusOut, ByteBuffer shellOut) {
        int baseCount = super.computeFlags(nucleusOut, shellOut);

        byte nucleusFields = 0;
        byte shellFields = 0;
        int nucleusOffset = reserveByte(nucleusOut);
        int shellOffset = reserveShellByte(shellOut);

        // The write order differs from the read switch, which is harmless because readFieldCount
        // matches fields by token. Null fields are skipped and not counted.
        if (pendingKey != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, -969134960);
            pendingKey.toBytes(shellOut);
            patchLength(shellOut, shellMarker);
        }
        if (level != null) {
            nucleusFields++;
            int nucleusMarker = reserveLength(nucleusOut, 1304991983);
            level.toBytes(nucleusOut);
            patchLength(nucleusOut, nucleusMarker);
        }
        if (inviteKey != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, 573318762);
            inviteKey.toBytes(shellOut);
            patchLength(shellOut, shellMarker);
        }
        if (sessionKey != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, -1613997840);
            sessionKey.toBytes(shellOut);
            patchLength(shellOut, shellMarker);
        }
        if (legacyKey != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, 1976159546);
            legacyKey.toBytes(shellOut);
            patchLength(shellOut, shellMarker);
        }
        // The countdown lets the assert confirm that the number of pairs written matches the count
        // written before them.
        if (keyMap != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, -815694947);
            int size = keyMap.size();

            BufferCodec.putPackedInt(size, shellOut);
            Set<Map.Entry<ElementKey, VersionedKey>> set = keyMap.entrySet();
            for (Map.Entry<ElementKey, VersionedKey> entry : set) {
                ElementKey k = entry.getKey();
                VersionedKey key = entry.getValue();
                k.toBytes(shellOut);
                key.toBytes(shellOut);
                size--;
            }
            assert size == 0;
            patchLength(shellOut, shellMarker);
        }
        if (snapshot != null) {
            nucleusFields++;
            int nucleusMarker = reserveLength(nucleusOut, 3322014);
            snapshot.toBytes(nucleusOut);
            patchLength(nucleusOut, nucleusMarker);
        }
        if (ownerKey != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, -1876070948);
            ownerKey.toBytes(shellOut);
            patchLength(shellOut, shellMarker);
        }
        if (fileKey != null) {
            nucleusFields++;
            int nucleusMarker = reserveLength(nucleusOut, 1446899510);
            fileKey.toBytes(nucleusOut);
            patchLength(nucleusOut, nucleusMarker);
        }

        if (roleName != null) {
            nucleusFields++;
            int nucleusMarker = reserveLength(nucleusOut, -266779615);
            BufferCodec.putChars(roleName, nucleusOut);
            patchLength(nucleusOut, nucleusMarker);
        }
        writeCountedExtras(nucleusOut, nucleusFields, nucleusOffset, baseCount);

        writeShellExtras(shellOut, shellFields, shellOffset, baseCount);

        return baseCount + 1;
    }

    @Override
    public VersionedMeta copyNode() {
        return copyRole();
    }

    @Override
    public Object clone() {
        return copyRole();
    }
}
