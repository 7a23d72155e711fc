/*
 * A share granting access to a single element, holding the element's id and a payload sealed to
 * given public settings with the share's key. accessKeyFor finds the share key for an account:
 * from the power levels when the account owns the share, from a grant's extra key info when it
 * names this share, and otherwise by opening the sealed payload with the account's settings.
 * Membership is a group's members for one element type and otherwise the owner plus the element.
 * The element id and payload travel as tagged sub-fields that readFieldCount and computeFlags
 * match by id.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ElementAccess extends ShareBase {
    private ElementKey elementId;
    private SealedPayload elementRestriction;

    /**
     * Sealing in initRestriction uses getKey, so it runs only after the super constructor has set
     * up the share with a new versioned key.
     */
    public ElementAccess(ElementKey id, ElementKey element,
                         Binding extra, PublicKey settings,
                         ResolvedTypeView typeView) {
        super(id, typeView.getKeyTypeResolver().getKeyForType((byte) 6), typeView);
        this.elementId = element;
        initRestriction(settings, extra);
    }

    /**
     * Each call appends another binding and replaces the sealed payload.
     */
    public void initRestriction(PublicKey settings, Binding extra) {
        super.addBinding(extra);
        elementRestriction = new SealedPayload(settings, getKey());
    }

    /**
     * For a foreign account, returns null when there is no grant for the owner, or when the
     * grant's key info does not match and no payload exists. When opening the payload fails, a
     * CodecException2 is reported as suspension of this share, and other crypto failures are
     * wrapped directly; both arrive inside LinkedRuntimeException.
     */
    protected VersionedKey accessKeyFor(Room account) {
        if (account.getOwner().equals(getOwner())) {
            return account.getPowerLevels().getPowerLevel(getEntry());
        } else {
            AccessGrant g = account.getPowerLevels().getGrant(
                    getOwner());
            if (g != null) {
                if (g.hasExtraKeyInfo()
                        && g.getExtraKeyInfo().getKey()
                        .equals(getEntry())) {
                    return g.getExtraKeyInfo().getElement();
                } else if (elementRestriction != null) {
                    try {
                        return elementRestriction.open(account
                                .getSettings());
                    } catch (CryptoException e) {
                        throw new LinkedRuntimeException(e);
                    } catch (CodecException2 e) {
                        // A payload sealed to another account's key leaves this share suspended.
                        throw new LinkedRuntimeException(new ElementSuspendedException(this, e));
                    }
                }
            }
            return null;
        }
    }

    public boolean isListElement() {
        return getElementId().getElementType() == 11;
    }

    /**
     * When readable, the share is labelled by the element's metadata label if the account owns it,
     * or by the account's secondary record label if not. Otherwise the ShareBase text is used. Any
     * ElementException message replaces the label.
     */
    public String toString() {
        try {
            if (isReadable()) {
                Room account = getAccount();
                if (account.getOwner().equals(getOwner())) {
                    return ((Identified) account.getHost().getMeta(
                            new KeyPair(getElementId()))).getLabel();
                } else {
                    return account.getSecondaryRecord().getLabel();
                }
            } else {
                return super.toString();
            }
        } catch (ElementException e) {
            return e.getMessage();
        }
    }

    public ElementKey getElementId() {
        return elementId;
    }

    public Collection<ElementKey> collectMembers(HashSet<ElementKey> memberSet) {
        memberSet.add(getElementId());
        return null;
    }

    /**
     * Elements of type 12 return the group's own member collection. Any other type returns a new
     * two-item list of owner then element id, and the assertion keeps type 13 out of that path.
     */
    @Override
    public Collection<ElementKey> getMembers() throws ElementSuspendedException {
        if (getElementId()
                .getElementType() == 12) {
            GroupElement e = (GroupElement) getHost().getMeta(
                    new KeyPair(getElementId()));
            return e.getMembers();
        } else {
            assert getElementId().getElementType() != 13;
            ArrayList<ElementKey> members = new ArrayList<ElementKey>(2);
            members.add(getOwner());
            members.add(getElementId());
            return members;
        }
    }

    @Override
    public short getType() {
        return 62;
    }

    public ElementAccess() {
    }

    /**
     * Known ids are parsed here, and only unknown ones go to addExtra. readExtra runs after every
     * sub-field, using the position taken just before its body.
     */
    @Override
    public int readFieldCount(ByteBuffer buf) {
        int nFields = super.readFieldCount(buf);

        byte nExtras = buf.get();
        for (int j = 0; j < nExtras; j++) {
            int subtag = BufferCodec.readUnsignedShort(buf);
            int id = (buf.getInt());
            int position = buf.position();
            switch (id) {
                case 0xba31801b:
                    elementId = ElementKey.readKey(buf);
                    break;
                case 0x1e13b3d6:
                    elementRestriction = SealedPayload
                            .read(buf);
                    break;
                default:
                    addExtra(buf, subtag, id, nFields);
                    break;
            }
            readExtra(buf, position, subtag, id);
        }

        return nFields + 1;
    }

    /**
     * The payload is counted in subtags and the element id in nSubFields. Each body is bracketed
     * by reserveFieldLength and patchLength, so its length is filled in after writing. A null
     * field is neither written nor counted.
     */
    @Override
    public int computeFlags(ByteBuffer baos, ByteBuffer out) {
        byte nSubFields = 0;

        int nFields = super.computeFlags(baos, out);

        byte subtags = 0;
        int ldst = reserveByte(baos);
        int lenPos = reserveLength(out);

        // the restriction is written to the first buffer, the element id to the second
        if (elementRestriction != null) {
            subtags++;
            int len = reserveFieldLength(baos, 0x1e13b3d6);
            elementRestriction.toBytes(baos);
            patchLength(baos, len);
        }
        if (elementId != null) {
            nSubFields++;
            int len = reserveFieldLength(out, 0xba31801b);
            elementId.toBytes(out);
            patchLength(out, len);
        }
        writeCountedExtras(baos, subtags, ldst, nFields);

        writeHeader(out, nSubFields, lenPos, nFields);

        return nFields + 1;
    }

}
