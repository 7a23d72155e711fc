package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Clearance list a group keeps for another group: its entries give the target group's members
 * access. The key is sealed to the target group's shared key; the cached result is the binding
 * of the group's context. Record type 68.
 */
public class DerivedRelation extends ShareBase {
    private ElementKey target;
    private Binding cachedResult;
    private SealedPayload sealedKey;
    private transient Room groupRequest;

    public DerivedRelation(ElementKey id, ElementKey target, PublicKey sharedKey,
                           ResolvedTypeView typeView) {
        super(id, typeView.getKeyTypeResolver().getKeyForType((byte) 6), typeView);
        this.target = target;
        sealedKey = new SealedPayload(sharedKey, getKey());
    }

    public DerivedRelation() {
    }

    public ElementKey getTarget() {
        return target;
    }

    public Binding getCachedResult() {
        return cachedResult;
    }

    public void setCachedResult(Binding cachedResult) {
        this.cachedResult = cachedResult;
    }

    /** The room the list is read for; its keys open the list. */
    public void setGroupRequest(Room groupRequest) {
        this.groupRequest = groupRequest;
    }

    /** Whether the list reaches the given folder through one of its entries. */
    public boolean isVisited(SharedFolder folder) {
        return findEntry(folder.getEntry()) != null;
    }

    @Override
    protected VersionedKey accessKeyFor(Room account) {
        Room room = groupRequest != null ? groupRequest : account;
        if (room.getOwner().equals(getOwner()))
            return room.getPowerLevels().getPowerLevel(getEntry());
        if (sealedKey == null)
            return null;
        try {
            return sealedKey.open(room.getSettings());
        } catch (CodecException2 e) {
            throw new LinkedRuntimeException(e);
        }
    }

    @Override
    public Collection<ElementKey> collectMembers(HashSet<ElementKey> memberSet) {
        memberSet.add(target);
        return null;
    }

    @Override
    public Collection<ElementKey> getMembers() {
        ArrayList<ElementKey> members = new ArrayList<ElementKey>(2);
        members.add(getOwner());
        members.add(target);
        return members;
    }

    @Override
    public short getType() {
        return 68;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int nFields = super.readFieldCount(buf);
        byte count = buf.get();
        for (int j = 0; j < count; j++) {
            int length = BufferCodec.readUnsignedShort(buf);
            int id = buf.getInt();
            int position = buf.position();
            switch (id) {
                case -880905839:
                    target = ElementKey.readKey(buf);
                    break;
                case 1342641119:
                    cachedResult = Binding.read(buf);
                    break;
                case 1608141155:
                    sealedKey = SealedPayload.read(buf);
                    break;
                default:
                    addExtra(buf, length, id, nFields);
                    break;
            }
            readExtra(buf, position, length, id);
        }
        return nFields + 1;
    }

    @Override
    public int computeFlags(ByteBuffer baos, ByteBuffer out) {
        int nFields = super.computeFlags(baos, out);
        byte plain = 0;
        byte sealed = 0;
        int ldst = reserveByte(baos);
        int lenPos = reserveLength(out);
        if (sealedKey != null) {
            plain++;
            int len = reserveFieldLength(baos, 1608141155);
            sealedKey.toBytes(baos);
            patchLength(baos, len);
        }
        if (target != null) {
            sealed++;
            int len = reserveFieldLength(out, -880905839);
            target.toBytes(out);
            patchLength(out, len);
        }
        if (cachedResult != null) {
            sealed++;
            int len = reserveFieldLength(out, 1342641119);
            cachedResult.toBytes(out);
            patchLength(out, len);
        }
        writeCountedExtras(baos, plain, ldst, nFields);
        writeHeader(out, sealed, lenPos, nFields);
        return nFields + 1;
    }
}
