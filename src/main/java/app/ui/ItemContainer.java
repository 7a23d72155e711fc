/*
 * Holds a container's entries in two parts: a sorted array of RecordEntry items, stored as one
 * encrypted block, and a LinkList of separately encrypted links. Built from bytes, it keeps the
 * item block encrypted in pendingBytes and leaves items unset until decodePending supplies a
 * cipher, decrypts the block and resolves the links. Mutators keep the items array sorted by
 * attribute name. toBytes writes version byte 2, a packed block length, the block, then the links;
 * an undecoded block is written back unchanged.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ItemContainer implements Cloneable
    {
    private static final Comparator<RecordEntry> itemOrder = new ItemComparator();
    private RecordEntry[] items;
    private LinkList links;

    /**
     * Null for a container read from bytes until decodePending or reloadWith sets it; addItem
     * asserts it is set and resolveLink skips links while it is null.
     */
    private VersionedKey cipher;

    /**
     * Non-null exactly while the item block is still encrypted; decodePending sets it back to null
     * once the entries are read.
     */
    private ByteBuffer pendingBytes;

    public ItemContainer(VersionedKey cipher)
        {
        this.items = new RecordEntry[0];
        this.links = new LinkList();
        this.cipher = cipher;
        }

    /**
     * Reads version, packed length and that many encrypted bytes, then parses the link list from
     * the rest of src.
     */
    public ItemContainer(ByteBuffer src)
        {
        byte version = src.get();
        assert version == 2;
        int pendingLen = BufferCodec.readPackedInt(src);
        // A negative or larger-than-remaining length is rejected before allocating, so a corrupt
        // count cannot force a huge buffer.
        if (pendingLen < 0 || pendingLen > src.remaining())
            throw new BufferUnderflowException();
        this.pendingBytes = ByteBuffer.allocate(pendingLen);
        int prevLimit = src.limit();
        // Narrowing src's limit makes put copy exactly pendingLen bytes and leaves src positioned
        // just after them; the old limit is restored before the links are read.
        src.limit(src.position() + pendingLen);
        this.pendingBytes.put(src);
        src.limit(prevLimit);
        this.links = new LinkList(src);
        }

    /**
     * Decodes at most once: the first call with a pending block decrypts it and resolves links
     * with the same cipher, later calls only run the link check.
     */
    public synchronized void decodePending(VersionedKey cipher)
        {
        if (this.pendingBytes != null)
            {
            this.cipher = cipher;
            // clear rewinds to position 0 with the full limit; after the constructor's put the
            // position sat at the end, so without it the decryption would see no bytes.
            this.pendingBytes.clear();

            ByteBuffer decrypted = cipher.decryptBuffer(this.pendingBytes);
            ArrayList<RecordEntry> encryptedItems = new ArrayList<>();
            // Entries are read back to back until the decrypted buffer is used up.
            while (decrypted.hasRemaining())
                encryptedItems.add(RecordEntry.readEntry(decrypted));
            this.items = encryptedItems.toArray(new RecordEntry[encryptedItems.size()]);

            this.links.resolveAll(cipher);
            this.pendingBytes = null;
            }
        this.links.check();
        }

    /**
     * A link added before any cipher is known stays as given and is not decrypted here.
     */
    private void resolveLink(ItemLink link)
        {
        if (this.cipher != null)
            link.resolve(this.cipher);
        }

    /**
     * Returns the sorted position where LinkList.insert placed the link; insert throws when a link
     * with an equal name already exists.
     */
    public int addLink(ItemLink link)
        {
        resolveLink(link);
        return this.links.insert(link);
        }

    public int getSize()
        {
        return this.items.length + this.links.size();
        }

    /**
     * While the block is pending, items is unset, so emptiness is judged from the encrypted
     * block's capacity and the link count instead.
     */
    public boolean isEmpty()
        {
        if (this.pendingBytes == null)
            return getSize() == 0;
        else
            return this.links.size() == 0 && this.pendingBytes.capacity() == 0;
        }

    /**
     * Looks the entry up by primary key and its current attributes, in the items and then the
     * links; returns false when nothing matches both.
     */
    public boolean updateItemValue(RecordEntry item, FileName newValue)
        {
        RecordEntry itemFromTreeCopy = findItem(item.getPrimaryKey(), item.getAttributes());
        if (itemFromTreeCopy != null)
            {
            itemFromTreeCopy.setAttributes(newValue);
            // Attributes are the sort key, so the array is re-sorted after they change.
            sort();
            return true;
            }
        return false;
        }

    public boolean hasItem(ElementKey name)
        {
        return findItem(name, null) != null;
        }

    /**
     * Searches the items first, then the links; a null value matches any attributes.
     */
    private RecordEntry findItem(ElementKey name, FileName value)
        {
        for (RecordEntry item : this.items)
            if (item.getPrimaryKey().equals(name) && (value == null || value.equals(item.getAttributes())))
                return item;
        ItemLink itemLink = findLink(name, value);
        return itemLink == null ? null : itemLink.getItem();
        }

    /**
     * Matches on the owner key rather than the primary key that findItem uses.
     */
    public RecordEntry findItemByName(ElementKey tag)
        {
        assert this.pendingBytes == null;
        for (RecordEntry item : this.items)
            if (item.getOwnerKey().equals(tag))
                return item;
        return this.links.findByName(tag);
        }

    private ItemLink findLink(ElementKey name, FileName value)
        {
        return this.links.findLink(name, value);
        }

    /**
     * Appends, then sorts the whole array by attribute name.
     */
    public void addItem(RecordEntry item)
        {
        assert this.cipher != null;
        this.items = ArrayUtil.append(this.items, item, new RecordEntry[this.items.length + 1]);
        sort();
        }

    private void sort()
        {
        Arrays.sort(this.items, itemOrder);
        }

    public synchronized boolean removeItemByName(ElementKey tag)
        {
        assert tag.getElementType() == 19 : tag;
        RecordEntry item = findItemByName(tag);
        if (item != null)
            return removeItem(item);
        return false;
        }

    /**
     * Removes the first array entry matching the primary key and attributes, otherwise the first
     * matching link; returns false when neither exists.
     */
    public synchronized boolean removeItem(RecordEntry item)
        {
        ElementKey name = item.getPrimaryKey();
        FileName value = item.getAttributes();

        for (RecordEntry entry : this.items)
            if (entry.getPrimaryKey().equals(name) && (value == null || value.equals(entry.getAttributes())))
                {
                this.items = ArrayUtil.remove(this.items, entry, new RecordEntry[this.items.length - 1]);
                return true;
                }

        return this.links.removeLink(name, value);
        }

    /**
     * An existing entry that a new item replaces under the same name leaves the container.
     */
    public synchronized boolean markExisting(ElementKey name)
        {
        // The entry is found by owner key, then removed through removeItem, which matches on its
        // primary key and attributes.
        RecordEntry item = findItemByName(name);
        return item != null && removeItem(item);
        }

    public static ItemContainer fromBytes(ByteBuffer src)
        {
        return new ItemContainer(src);
        }

    /**
     * Synchronized so that items and links are written as one consistent state.
     */
    public synchronized void toBytes(ByteBuffer dest)
        {
        dest.put((byte) 2);
        if (this.pendingBytes == null)
            {
            // The plain total of all item lengths; zero writes a length of 0 and no block at all.
            int encSize = 0;
            for (RecordEntry item : this.items)
                encSize += item.getLength();
            // The length written is alignTo16 of the plain total, not the plain total itself.
            BufferCodec.putPackedInt(encSize == 0 ? 0 : (int) CryptoUtil.alignTo16(encSize), dest);
            if (encSize > 0)
                {
                ByteBuffer tmp = ByteBuffer.allocate(encSize);
                for (RecordEntry item : this.items)
                    item.toBytes(tmp);
                // flip turns the filled buffer into the range to encrypt.
                tmp.flip();
                this.cipher.encrypt(tmp, dest, null);
                }
            }
        else
            {
            // clear rewinds the stored block so the whole of it is written each time; put leaves
            // its position at the end again.
            this.pendingBytes.clear();
            BufferCodec.putPackedInt(this.pendingBytes.remaining(), dest);
            dest.put(this.pendingBytes);
            }
        this.links.toBytes(dest);
        }

    /**
     * The shallow clone shares the cipher; entries, the pending block and the link list are copied
     * so changes to the copy do not reach this container.
     */
    public synchronized ItemContainer deepCopy()
        {
        try
            {
            ItemContainer result = (ItemContainer) super.clone();

            if (this.items != null)
                {
                result.items = new RecordEntry[this.items.length];
                for (int i = 0; i < this.items.length; i++)
                    result.items[i] = this.items[i].copyEntry();
                }

            if (this.pendingBytes != null)
                {
                // Rewinds the source block so put copies all of it; this moves the source's
                // position to the end.
                this.pendingBytes.clear();
                assert this.pendingBytes.remaining() == this.pendingBytes.limit();
                result.pendingBytes = ByteBuffer.allocate(this.pendingBytes.remaining());
                result.pendingBytes.put(this.pendingBytes);
                }

            result.links = this.links.copy();
            return result;
            }
        catch (CloneNotSupportedException e)
            {
            throw new LinkedRuntimeException(e);
            }
        }

    /**
     * Returns the live array, not a copy.
     */
    public RecordEntry[] getItems()
        {
        return this.items;
        }

    public ItemLink[] getLinks()
        {
        return this.links.getLinks();
        }

    /**
     * Without links this returns the live items array; otherwise a new array of the items followed
     * by each link's item.
     */
    public RecordEntry[] getAllItems()
        {
        ItemLink[] links = getLinks();
        if (links.length == 0)
            return this.items;

        assert this.pendingBytes == null;
        RecordEntry[] allItems = new RecordEntry[this.items.length + links.length];
        System.arraycopy(this.items, 0, allItems, 0, this.items.length);
        for (int i = 0; i < links.length; i++)
            allItems[i + this.items.length] = links[i].getItem();
        return allItems;
        }

    /**
     * Compares whole attribute values; items are searched before links and the first match wins.
     */
    public RecordEntry findByValue(FileName value)
        {
        for (RecordEntry item : this.items)
            if (item.getAttributes().equals(value))
                return item;
        return this.links.findByValue(value);
        }

    /**
     * Collects every item, then every link item, with this primary key, in that order.
     */
    public ArrayList<RecordEntry> findAllItems(ElementKey name)
        {
        ArrayList<RecordEntry> result = new ArrayList<>();
        for (RecordEntry item : this.items)
            if (item.getPrimaryKey().equals(name))
                result.add(item);
        this.links.collectItems(name, result);
        return result;
        }

    /**
     * Decodes any pending block with the first key, then keeps the second cipher for later
     * encryption, overriding the one decodePending set.
     */
    public void reloadWith(VersionedKey keyIface, VersionedKey cipher)
        {
        decodePending(keyIface);
        this.cipher = cipher;
        }

    /**
     * Delegates to deepCopy, so clone never shares items or links.
     */
    @Override
    public Object clone()
        {
        return deepCopy();
        }
    }
