package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Group state keyed by membership numbers. Invited ids use the open membership; other ids are
 * resolved first through idToNumber and then through numberedMembers.
 */
@Deprecated
public class GroupState extends Element2 {
    private boolean open;


    private VersionedKey accessKey;
    private KeyEpoch openMembership;
    private ArrayList<ElementKey> invitedIds;

    private HashMap<Integer, KeyEpoch> membershipsById;
    private HashMap<ElementKey, Integer> idToNumber;
    private SessionKey[] numberedMembers;
    private HashMap<ElementKey, Role> membersById;
    private int version2;
    private ElementKey adminId;
    private ElementKey currentMemberId;
    private ElementKey[] tags;

    private Role currentMember;

    private boolean containsInvited(ElementKey id) {
        return invitedIds != null && invitedIds.contains(id);
    }

    public Role getMember(ElementKey id) {
        return membersById.get(id);
    }

    /**
     * Looks in the explicit map first, then scans numbered members by decoding their keys with the
     * access key. Returns -1 when the id is not found.
     */
    private int findNumber(ElementKey id) {
        if (idToNumber != null) {
            Integer number = idToNumber.get(id);
            if (number != null)
                return number;
        }
        if (numberedMembers != null) {
            for (SessionKey account : numberedMembers)
                if (account.getKey(accessKey).equals(id))
                    return account.getNumber();
        }
        return -1;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public ElementKey getPeerKey() {
        return getSession().getDefaultEg();
    }

    @Override
    public ElementKey getOwnerId() {
        return getSession().getOwnEg();
    }

    public boolean isCurrentMember() {
        // True only when a role is loaded and that role's entry matches the stored current member
        // id.
        return currentMember != null
                && currentMember.getEntry().equals(currentMemberId);
    }


    public Role getCurrentMember() {
        return membersById.get(currentMemberId);
    }

    public void clearCurrentMember() {
        currentMember = null;
    }

    public ElementKey[] getTags() {
        return tags;
    }

    public ArrayList<ElementKey> getPendingIds() {
        return null;
    }

    public Collection<ElementKey> getAllIds() {
        // Sized by membershipsById, which must be non-null even though the id sources may be
        // absent.
        ArrayList<ElementKey> result = new ArrayList<>(
                membershipsById.size());
        if (idToNumber != null) {
            result.addAll(idToNumber.keySet());
        }
        if (numberedMembers != null) {
            for (SessionKey entry : numberedMembers)
                result.add(entry.getKey(accessKey));
        }
        return result;
    }

    public KeyEpoch getMembership(ElementKey id) {
        // Invited ids share the open membership and skip number lookup.
        if (containsInvited(id))
            return openMembership;
        int number = findNumber(id);
        return number == -1 ? null : membershipsById.get(number);
    }

    public Collection<Role> getMembers() {
        return membersById.values();
    }

    public Role getOrLoadCurrent() {
        if (currentMember == null) {
            assignFrom(getAccount());
            // assignFrom either sets currentMember or throws a suspension via fallbackToPublic, so
            // the assertion only guards against other paths.
            assert currentMember != null : getOwner();

        }
        return currentMember;
    }

    public Collection<ElementKey> getAllIdsWithInvited() {
        if (invitedIds == null)
            return getAllIds();
        Collection<ElementKey> result = getAllIds();
        // getAllIds returns a fresh list, so appending to it does not change this state.
        result.addAll(invitedIds);
        return result;
    }

    @SuppressWarnings("unchecked")
    public Collection<ElementKey>[] splitIds() {
        ArrayList<ElementKey> admins = new ArrayList<>(
                idToNumber.size());
        ArrayList<ElementKey> keys = new ArrayList<>(
                (invitedIds == null ? 0 : invitedIds.size())
                        + membershipsById.size());
        if (invitedIds != null)
            keys.addAll(invitedIds);

        for (Map.Entry<ElementKey, Integer> e : idToNumber.entrySet())
            sortInto(admins, keys, e.getKey(), e.getValue());

        if (numberedMembers != null)
            for (SessionKey e : numberedMembers)
                sortInto(admins, keys, e.getKey(accessKey), e.getNumber());

        return new Collection[]{keys, admins};
    }

    // primary memberships go to keys, all others to admins
    private void sortInto(ArrayList<ElementKey> admins,
                          ArrayList<ElementKey> keys, ElementKey id, int number) {
        KeyEpoch k = membershipsById.get(number);
        if (k != null) {
            if (k.isPrimary()) {
                keys.add(id);
            } else {
                admins.add(id);
            }
        }
    }

    @Override
    public ElementEvent getPolicy() {
        return new ElementEvent(this,null, Category.GENERAL);
    }

    public ElementKey getAdminId() {
        return adminId;
    }

    public HashMap<ElementKey, Role> getMemberMap() {
        return membersById;
    }

    @Override
    public void assignFromIfUnreadable(Element2 previous)
            throws ElementSuspendedException {
        // Always throws, so state is never unlocked from an earlier copy, because the current role
        // may differ.
        throw new ElementSuspendedException(
                "Dont unlock with previous, our role might have changed", this);
    }

    @Override
    public void assignFrom(Element2 protoGroup) {
        Room account = (Room) protoGroup;
        Invitation membership = account.findLegacyMember(getGroupId());
        // No legacy membership means falling back to the open membership, which throws when the
        // group is private.
        if (membership == null) {
            fallbackToPublic();
        } else {
            switchMember(membership);
        }
    }

    @Override
    public void onDecrypted() {
        if (DomainApplication.isInitialized()) {

        }
    }

    @Override
    protected void stripKey() {
        throw new UnknownRoleException();
    }

    @SneakyThrows
    public void switchMember(Invitation membership) {
        try {
            KeyEpoch epoch = findMembership(membership);
            // Unlocks again only when the epoch's key differs from the current role, so calling it
            // twice is cheap.
            if (currentMember == null
                    || !epoch.getKeyId().equals(currentMember.getEntry())) {
                try {
                    VersionedKey key = epoch.decrypt(membership.getPayload());
                    Role role = membersById.get(epoch.getKeyId());
                    try {
                        role.setKeyQuietly(key);
                    } catch (ElementSuspendedException e) {
                        throw new ElementSuspendedException(this, e);
                    }

                    // The group key comes from the role, so the role must be keyed first.
                    setKeyQuietly(role.getLegacyKey());

                    if (role.isAdmin())
                        applyAdmin(role);

                    assert isReadable();

                    currentMember = role;
                } catch (CodecException2 e) {
                    throw new ElementSuspendedException(this, e);
                }
            }
        } catch (ElementSuspendedException e) {
            // An open group falls back to public access on any failure; a closed group rethrows.
            if (isOpen())
                fallbackToPublic();
            else
                throw e;
        }
        assert isReadable();
    }

    private void applyAdmin(Role role) throws ElementSuspendedException {
        try {
            role.syncKeys(membersById.values());
        } catch (ElementSuspendedException e) {
            throw new ElementSuspendedException(this, e);
        }
    }

    @SneakyThrows
    private void fallbackToPublic() {
        try {
            if (isPublic()) {
                // Assumes the open membership's key id is present in membersById; otherwise this
                // throws NullPointerException.
                currentMember = membersById.get(openMembership.getKeyId());
                    currentMember
                            .setKeyQuietly(openMembership.decrypt(accessKey));

                setKeyQuietly(currentMember.getLegacyKey());
            } else {
                throw new ElementSuspendedException(
                        "This is a private group. Only members can see its contents.",
                        this);
            }
        } catch (CodecException2 e) {
            throw new ElementSuspendedException(this, e);
        }
    }

    @Override
    public boolean isPublic() {
        return openMembership != null;
    }


    private KeyEpoch findMembership(Invitation membership)
            throws ElementSuspendedException {
        // A null membership or version -1 means open membership.
        if (membership == null || membership.getVersion() == -1) {
            if (openMembership == null)
                throw new ElementSuspendedException(
                        "Open Membership does not exist for group "
                                + getGroupId(), this);
            return openMembership;
        } else {
            KeyEpoch k = membershipsById.get(membership.getVersion());
            if (k == null)
                throw new ElementSuspendedException(this);
            else
                return k;
        }
    }

    public ElementKey getGroupId() {
        return getOwner();
    }

    @Override
    public void applyTo(Element2 protoGroup) throws ElementSuspendedException {
        GroupElement group = (GroupElement) protoGroup;

        group.applyAdminRole(currentMember);
    }

    @SuppressWarnings("unchecked")
    public GroupState copyGroup() {
        GroupState copy = (GroupState) super.copyNode();
        // Epochs, roles and the current member are deep-copied; numberedMembers is a shallow array
        // clone that shares its SessionKey elements.
        copy.openMembership = this.openMembership == null ? null
                : this.openMembership.copy();

        copy.invitedIds = this.invitedIds == null ? null
                : (ArrayList<ElementKey>) this.invitedIds.clone();

        if (this.membershipsById != null) {
            copy.membershipsById = new HashMap<>(
                    this.membershipsById.size());
            for (Map.Entry<Integer, KeyEpoch> entry : this.membershipsById
                    .entrySet()) {
                copy.membershipsById.put(entry.getKey(),
                        entry.getValue().copy());
            }
        }
        if (this.idToNumber != null) {
            copy.idToNumber = (HashMap<ElementKey, Integer>) this.idToNumber.clone();
        }

        if (this.numberedMembers != null) {
            copy.numberedMembers = this.numberedMembers.clone();
        }

        if (this.membersById != null) {
            copy.membersById = new HashMap<>(
                    this.membersById.size());
            for (Map.Entry<ElementKey, Role> entry : this.membersById
                    .entrySet()) {
                copy.membersById.put(entry.getKey(),
                        entry.getValue().copyRole());
            }
        }
        copy.currentMember = this.currentMember == null ? null
                : this.currentMember.copyRole();
        return copy;
    }

    @Override
    public short getType()
    {
        return 63;
    }

    @Override
    public int readFieldCount(ByteBuffer buf)
    {
        int fn = super.readFieldCount(buf);
        // A signed byte count: more than 127 fields reads as negative, and none are parsed.
        byte count = buf.get();
        for (int i = 0; i < count; ++i)
        {
            final int l = BufferCodec.readUnsignedShort(buf);
            final int key = buf.getInt();
            final int origPosition = buf.position();
            switch (key)
            {
                case 752055151: {
                    // Each known key decodes its own field; unknown keys are kept as extras.
                    // readExtra afterwards uses the length l.
                    int listSize = BufferCodec.readPackedInt(buf);
                    invitedIds = new ArrayList<>(listSize);
                    for (int j = 0; j < listSize; ++j) {
                        ElementKey el = ElementKey.readKey(buf);
                        invitedIds.add(el);
                    }
                    break;
                }
                case 3417674: {
                    open = BufferCodec.readBoolean(buf);
                    break;
                }
                case 763256393: {
                    int listSize = BufferCodec.readPackedInt(buf);
                    numberedMembers = new SessionKey[listSize];
                    for (int j = 0; j < listSize; ++j) {
                        SessionKey el = SessionKey.read(buf);
                        numberedMembers[j] = el;
                    }
                    break;
                }
                case 377002111: {
                    accessKey = VersionedKey.read(buf);
                    break;
                }
                case 1402172253: {
                    int listSize = BufferCodec.readPackedInt(buf);
                    membershipsById = new HashMap<Integer, KeyEpoch>(listSize);
                    for (int j = 0; j < listSize; ++j) {
                        Integer number = BufferCodec.readInt(buf);
                        KeyEpoch epoch = KeyEpoch.read(buf);
                        membershipsById.put(number, epoch);
                    }
                    break;
                }
                case 21805157: {
                    currentMemberId = ElementKey.readKey(buf);
                    break;
                }
                case -1058799521: {
                    int mapSize = BufferCodec.readPackedInt(buf);
                    membersById = new HashMap<ElementKey, Role>(mapSize);
                    for (int j = 0; j < mapSize; ++j) {
                        ElementKey memberId = ElementKey.readKey(buf);
                        Role role = (Role) AbstractRecord2.deserialize(buf);
                        membersById.put(memberId, role);
                    }
                    break;
                }
                case 1255708486: {
                    int listSize = BufferCodec.readPackedInt(buf);
                    tags = new ElementKey[listSize];
                    for (int j = 0; j < listSize; ++j) {
                        ElementKey el = ElementKey.readKey(buf);
                        tags[j] = el;
                    }
                    break;
                }
                case 717357833: {
                    int mapSize = BufferCodec.readPackedInt(buf);
                    idToNumber = new HashMap<>(mapSize);
                    for (int j = 0; j < mapSize; ++j) {
                        ElementKey memberId = ElementKey.readKey(buf);
                        Integer value = BufferCodec.readInt(buf);
                        idToNumber.put(memberId, value);
                    }
                    break;
                }
                case -437009833: {
                    adminId = ElementKey.readKey(buf);
                    break;
                }
                case 1037009174: {
                    version2 = BufferCodec.readIntAlt(buf);
                    break;
                }
                case 1925690816: {
                    openMembership = KeyEpoch.read(buf);
                    break;
                }
                default:
                    addExtra(buf, l, key, fn);
                    break;
            }
            // Runs for every field, known or not, with the start position and length l.
            readExtra(buf, origPosition, l, key);
        }
        return fn + 1;
    }

    @Override
    public int computeFlags(ByteBuffer buf, ByteBuffer contentBuf)
    {
        int fn = super.computeFlags(buf, contentBuf);
        byte flags = 0;
        byte contentFlags = 0;
        final int pos1 = reserveByte(buf);
        final int pos11 = reserveTrailingCount(contentBuf);
        // Each optional field is written only when non-null, and flags counts exactly the fields
        // written to buf.
        if (membersById != null) {
            ++flags;
            final int pos = reserveLength(buf, -1058799521);
            int size = membersById.size();
            BufferCodec.putPackedInt(size, buf);
            for (Map.Entry<ElementKey, Role> entry : membersById.entrySet()) {
                ElementKey key = entry.getKey();
                Role role = entry.getValue();
                key.toBytes(buf);
                role.toBytes(buf);
                --size;
            }
            assert size == 0;
            patchLength(buf, pos);
        }
        if (tags != null) {
            ++flags;
            final int pos = reserveLength(buf, 1255708486);
            BufferCodec.putPackedInt(tags.length, buf);
            for (ElementKey tag : tags) {
                tag.toBytes(buf);
            }
            patchLength(buf, pos);
        }
        if (currentMemberId != null) {
            ++flags;
            final int pos = reserveLength(buf, 21805157);
            currentMemberId.toBytes(buf);
            patchLength(buf, pos);
        }
        if (adminId != null) {
            ++flags;
            final int pos = reserveLength(buf, -437009833);
            adminId.toBytes(buf);
            patchLength(buf, pos);
        }
        if (membershipsById != null) {
            ++flags;
            final int pos = reserveLength(buf, 1402172253);
            int size = membershipsById.size();
            BufferCodec.putPackedInt(size, buf);
            for (Map.Entry<Integer, KeyEpoch> entry : membershipsById.entrySet()) {
                Integer key = entry.getKey();
                KeyEpoch version = entry.getValue();
                BufferCodec.putInt(key, buf);
                version.toBytes(buf);
                --size;
            }
            assert size == 0;
            patchLength(buf, pos);
        }
        // version2 and open are always written, even at their default values.
        ++flags;
        {
            final int pos = reserveLength(buf, 1037009174);
            BufferCodec.putInt(version2, buf);
            patchLength(buf, pos);
        }
        // idToNumber goes to contentBuf with its own count, not to the main buffer.
        if (idToNumber != null) {
            ++contentFlags;
            final int pos = reserveLength(contentBuf, 717357833);
            int size = idToNumber.size();
            BufferCodec.putPackedInt(size, contentBuf);
            for (Map.Entry<ElementKey, Integer> entry : idToNumber.entrySet()) {
                ElementKey key = entry.getKey();
                Integer value = entry.getValue();
                key.toBytes(contentBuf);
                BufferCodec.putInt(value, contentBuf);
                --size;
            }
            assert size == 0;
            patchLength(contentBuf, pos);
        }
        if (numberedMembers != null) {
            ++flags;
            final int pos = reserveLength(buf, 763256393);
            BufferCodec.putPackedInt(numberedMembers.length, buf);
            for (SessionKey numberedMember : numberedMembers) {
                numberedMember.toBytes(buf);
            }
            patchLength(buf, pos);
        }
        ++flags;
        {
            final int pos = reserveLength(buf, 3417674);
            BufferCodec.putBoolean(open, buf);
            patchLength(buf, pos);
        }
        if (invitedIds != null) {
            ++flags;
            final int pos = reserveLength(buf, 752055151);
            int size = invitedIds.size();
            BufferCodec.putPackedInt(size, buf);
            for (ElementKey invitedId : invitedIds) {
                invitedId.toBytes(buf);
                --size;
            }
            assert size == 0;
            patchLength(buf, pos);
        }
        if (openMembership != null) {
            ++flags;
            final int pos = reserveLength(buf, 1925690816);
            openMembership.toBytes(buf);
            patchLength(buf, pos);
        }
        if (accessKey != null) {
            ++flags;
            final int pos = reserveLength(buf, 377002111);
            accessKey.toBytes(buf);
            patchLength(buf, pos);
        }
        // The counts are patched into the reserved slots only after every field is written.
        writeCountedExtras(buf, flags, pos1, fn);
        writeTrailingExtras(contentBuf, contentFlags, pos11, fn);
        return fn + 1;
    }

    @Override
    public Collection getKeys()
    {
        return getPendingIds();
    }

  @Override
  public VersionedMeta copyNode() {
        return copyGroup();
    }

    @Override
    public Object clone() {
        return copyGroup();
    }
}
