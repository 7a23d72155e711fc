/*
 * Holds one principal's entry in a share's access list. A private entry carries a private key and
 * a rights value, while public and denied entries carry only the principal key. toBytes writes,
 * and read or the ByteBuffer constructor rebuild, the same order: type byte, principal key, then
 * key and rights only for private entries. process applies the entry to a SharedFolder according
 * to its type, and getElementKey wraps the private key in a holder that is built once and cached.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccessEntry implements Cloneable, ElementProcessor {
    private final byte type;
    private short rights;
    private ElementKey principal;
    private PrivateKey element;
    private ElementKeyHolder elementKey;

    public final static byte PRIVATE_ACCESS = 0x01;
    public final static byte PUBLIC_ACCESS = 0x02;
    public final static byte DENIED_ACCESS = 0x03;

    public AccessEntry(ElementKey entry, PrivateKey powerLevel, short rights) {
        this.type = PRIVATE_ACCESS;
        this.principal = entry;
        this.element = powerLevel;
        this.rights = rights;
    }

    /**
     * Sets only the type and principal, so the key and rights keep their defaults of null and
     * zero; DenyEntry builds its denied entries through this constructor.
     */
    public AccessEntry(ElementKey entry, byte type) {
        this.type = type;
        this.principal = entry;
    }

    public AccessEntry(ElementKey entry) {
        this.type = PUBLIC_ACCESS;
        this.principal = entry;
    }

    /**
     * Reads fields in exactly the order toBytes writes them. The assertion flags a denied type,
     * for which this reader has no layout.
     */
    public AccessEntry(ByteBuffer buffer) {
        type = buffer.get();
        assert type != DENIED_ACCESS;
        principal = ElementKey.readKey(buffer);
        if (type == PRIVATE_ACCESS) {
            this.element = PrivateKey.read(buffer);
            rights = buffer.getShort();
        }
    }

    public boolean isPublic() {
        return (type == PUBLIC_ACCESS);
    }

    public boolean isDenied() {
        return (type == DENIED_ACCESS);
    }

    public void setElement(PrivateKey elementKey) {
        this.element = elementKey;
    }

    public PrivateKey getElement() {
        return element;
    }

    public ElementKey getPrincipal() {
        return principal;
    }

    /**
     * Always returns true; the assertion only checks, when assertions are enabled, that the caller
     * passes this entry's own principal.
     */
    public boolean accepts(ElementKey entry) {
        assert entry.equals(getPrincipal());
        return true;
    }


    /**
     * Casts to SharedFolder, so any other Element2 throws ClassCastException. A private entry
     * installs its key as folder settings, a public one publishes the folder, a denied one throws,
     * and any other type code does nothing.
     */
    public void process(Element2 element2) {
        SharedFolder fnh = (SharedFolder) element2;
        switch (type) {
            case PRIVATE_ACCESS:
                fnh.setSettings(getElement());
                break;
            case PUBLIC_ACCESS:
                fnh.publishFolder();
                break;
            case DENIED_ACCESS:
                throw new LinkedRuntimeException();
        }
    }

    /**
     * Shallow clone: the result shares the principal, key and cached holder objects with this
     * entry.
     */
    public AccessEntry copy() {
        try {
            return (AccessEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    /**
     * Compares principal, type and key, where both keys may be null. Rights and the cached holder
     * take no part.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AccessEntry) {
            AccessEntry oe = (AccessEntry) obj;
            return (oe.principal.equals(principal) && oe.type == type &&
                    (oe.element == element ||
                            element != null && element.equals(oe.element)));
        } else {
            return false;
        }
    }

    /**
     * Hashes the same three fields that equals compares, so equal entries hash alike.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(principal)
                .append(type)
                .append(element).toHashCode();
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(type);
        principal.toBytes(buffer);
        if (type == PRIVATE_ACCESS) {
            element.toBytes(buffer);
            buffer.putShort(rights);
        }
    }


    public static AccessEntry read(ByteBuffer in) {
        return new AccessEntry(in);
    }


    /**
     * Returns null while no private key is set; otherwise creates the holder on first call and
     * returns the same one afterwards.
     */
    public ElementKeyHolder getElementKey() {
        if (element == null) {
            return null;
        }
        if (elementKey == null) {
            elementKey = new ElementKeyHolder(element);
        }
        return elementKey;
    }

    public Object clone() {
        return copy();
    }

}
