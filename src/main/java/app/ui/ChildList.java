package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ChildList implements Cloneable {
    private static final Logger log = LoggerFactory.getLogger(ChildList.class);
    private boolean sorted;
    private FlaggedKey[] children;
    private int modCount = 0;

    public ChildList() {
        children = new FlaggedKey[0];
        sorted = true;
    }

    public ChildList(ByteBuffer buffer) {
        byte lst = buffer.get();
        byte[] flags = null;
        int len = BufferCodec.readPackedInt(buffer);
        // Format bytes 3, 5 and 7 carry flags; 1 and 2 carry flag bytes that are skipped; 4, 6 and
        // 8 carry none. 7 and 8 mark sorted lists.
        if (lst == 3 || lst == 7 || lst == 5) {
            flags = new byte[len];
            buffer.get(flags);
        } else if (lst == 1 || lst == 2) {
            buffer.position(buffer.position() + len);
        } else assert lst == 4 || lst == 8 || lst == 6;
        sorted = lst == 7 || lst == 8;
        children = new FlaggedKey[len];
        for (int i = 0; i < len; i++) {
            ElementKey key = ElementKey.readKey(buffer);
            byte flag = 0;
            if (flags != null) flag = flags[i];
            children[i] = new FlaggedKey(key, flag);
        }

        // In a sorted list, no keyed child may come after the leading run of keyed children.
        if (sorted)
            for (int i = firstUnsortedIndex(); i < getLength(); i++) {
                assert !childAt(i).isKeyed() : i + ", " + this;
            }
    }

    final int getModCount() {
        return modCount;
    }


    public int indexOf(ElementKey c) {
        FlaggedKey[] keys = children;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(c)) return i;
        }
        return -1;
    }

    /**
     * Returns the live array without copying it, so changes made through it change this list.
     */
    FlaggedKey[] getChildrenCopy() {
        return getChildrenRaw();
    }


    public ElementKey childAt(int i) {
        return children[i];
    }

    public byte getElementTypeAt(int i) {
        return children[i].getElementType();
    }

    /**
     * @param type the type of element.
     * @return the index of the element of a fixed type, or -1 if no
     *         element of that type is found.
     * @see #findType
     */
    public int indexOfType(byte type) {
        FlaggedKey[] keys = children;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getElementType() == type) return i;
        }
        return -1;
    }

    /**
     * @param type    the type of element.
     * @param deleted whether elements that are deleted in the parent may be returned.
     * @return the index of the element given the parameters, or -1
     *         if this element does not exist.
     */
    public int findType(byte type, boolean deleted) {
        FlaggedKey[] keys = children;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].getElementType() == type &&
                    (deleted || !isDeleted(i))) return i;
        }
        return -1;
    }

    private FlaggedKey[] getChildrenRaw() {
        return children;
    }


    /**
     * Duplicates are logged and ignored; new children go at the end and must not be keyed.
     */
    synchronized void addChild(ElementKey c) {
        assert c != null;
        if (indexOf(c) != -1) {
            log.warn("Tried to add already existing child {} to {}", c, this);
        } else {
            assert !c.isKeyed();
            insertAt(c, children.length);
        }
    }


    /**
     * Insert a child in a particular slot.
     *
     * @param c    the element representation.
     * @param slot the slot to be inserted.
     * @see #addChild(ElementKey)
     */
    void insertChild(ElementKey c, int slot) {

        insertAt(c, slot);
    }

    /**
     * Inserts a new key into the internal list
     *
     * @param c    the key to add.
     * @param slot the slot we need to insert at
     * @see #insertChild
     */
    private void insertAt(ElementKey c, int slot) {
        // New children always start with flags 0.
        children = ArrayUtil.insertAt(children, new FlaggedKey(c, (byte) 0), slot, new FlaggedKey[children.length + 1]);
        modCount++;
    }

    synchronized int countRemoved(ElementKey... ids) {
        int sub = 0;
        if (ids != null) {
            for (ElementKey id : ids) {
                // A removed type is a nonzero value, so ids that are not found do not count.
                if (removeChild(id) != 0) {
                    sub++;
                }
            }
        }
        return sub;
    }

    /**
     * Removes the child whose id is given.
     *
     * @param id the id to remove.
     * @return the element type of the removed child, or 0 if it was not found.
     */
    synchronized byte removeChild(ElementKey id) {
        for (int i = 0; i < children.length; i++) {
            if (children[i].equals(id)) {
                byte type = children[i].getElementType();
                FlaggedKey[] shrunk = new FlaggedKey[children.length - 1];
                ArrayUtil.removeAt(children, i, shrunk);
                children = shrunk;
                modCount++;
                return type;
            }
        }
        return 0;
    }

    int getLength() {
        return children.length;
    }

    public ChildList copyChildren() {
        try {
            ChildList l = (ChildList) super.clone();
            // The array is cloned but the keys are shared, which works because replace and mark
            // create new FlaggedKey objects.
            l.children = children.clone();
            return l;
        } catch (CloneNotSupportedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    public synchronized void toBytes(ByteBuffer buffer) {
        // Always writes format 7 or 3, both with flags, so flags written here are read back.
        buffer.put(sorted ? (byte) 7 : (byte) 3);
        BufferCodec.putPackedInt(children.length, buffer);
        byte[] tuff = new byte[children.length];
        for (int i = 0; i < children.length; i++) {
            tuff [i] = children[i] .getFlags() ;
        }
        buffer.put(tuff);
        
        for (FlaggedKey k : children) {
            k.toBytes(buffer);
        }

    }

    /**
     * Replaces the child in slot <code>ndx</code> with <code>k</code>, keeping the flags of the slot.
     *
     * @param ndx
     * @return the previous child in the slot
     */
    FlaggedKey replaceChild(int ndx, ElementKey k) {
        FlaggedKey ok = children[ndx];
        // A slot that nullifyAt emptied keeps flags 0.
        byte flags = ok == null ? 0 : ok.getFlags();
        children[ndx] = new FlaggedKey(k, flags);
        modCount++;
        return ok;
    }

    public boolean isDeleted(int i) {
        return children[i].isDeleted();
    }

    void markDeleted(ElementKey child) {
        int index = indexOf(child);
        assert index != -1 : child + ", " + isConsistent();
        // Marking deleted sets the flags to 1 and drops any others.
        this.children[index] = new FlaggedKey
                (this.children[index], (byte) 1);
    }

    private int firstUnsortedIndex() {
        int i = 0;
        while (i < children.length && children[i].isKeyed()) {
            i++;
        }
        return i;
    }

    /**
     * @return false if a child that is not deleted is keyed.
     */
    boolean isConsistent() {
        for (FlaggedKey child : children) {
            if (child.isDeleted() || !child.isKeyed());
            else return false;
        }
        return true;
    }

    public boolean isSorted() {
        return sorted;
    }

    void nullifyAt(int i) {
        children[i] = null;
    }

    /**
     * realkids must equal the number of slots nullified, e.g. 5 slots with 2 nulls gives
     * compact(2) and 3 slots.
     */
    void compact(int realkids) {
        FlaggedKey[] compacted = new FlaggedKey[getLength() - realkids];
        int count = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                compacted[count] = children[i];
                count++;
            }
        }
        children = compacted;
        modCount++;
    }

    void addChildren(ElementKey[] keys, Byte[] flags) {
        FlaggedKey[] ks = new FlaggedKey[keys.length];
        for (int i = 0; i < keys.length; i++) {
            ks[i] = new FlaggedKey(keys[i], flags[i]);
        }
        // New keys go before the existing children and the list is then marked sorted.
        children = ArrayUtil.concat(ks, children, new FlaggedKey[keys.length + children.length]);
        sorted = true;
        modCount++;
    }

    public byte getFlagAt(int i) {
        return children[i].getFlags();
    }

    /**
     * The lists may differ only at unkeyed positions, and any extra tail must contain no keyed
     * children.
     */
    public boolean childrenCompatible(ChildList child) {
        int min = Math.min(children.length, child.children.length);
        for (int i = 0; i < min; i++) {
            ElementKey own = childAt(i), other = child.childAt(i);
            if (own.equals(other)) continue;
            if (own.isKeyed() || other.isKeyed()) return false;
        }
        for (int i = min; i < getLength(); i++) {
            if (childAt(i).isKeyed()) {
                return false;
            }
        }
        for (int i = min; i < child.getLength(); i++) {
            if (child.childAt(i).isKeyed()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        String str = getLength() + " children: ";
        for (int i = 0; i < getLength(); i++) {
            // Prints at most the first 26 children.
            if (i > 25) {
                str += ".....";
                break;
            }
            str += childAt(i) + ", ";
        }
        // Cutting the last two characters removes the trailing comma and space; with no children
        // it removes the colon and space.
        return str.substring(0, str.length() - 2);
    }

    @Override
    public Object clone() {
        return copyChildren();
    }
}
