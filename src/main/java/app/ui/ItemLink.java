/*
 * Holds one entry as a decoded RecordEntry, as its encrypted bytes, or both. A link made from an
 * item encrypts on demand in ensureEncoded; a link read from bytes decrypts on demand in resolve.
 * equals and hashCode compare the encrypted bytes, so comparing a new link forces its encryption.
 * A key block read with version 2 is passed through unchanged on write.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ItemLink implements Cloneable
    {
    private RecordEntry item;

    /**
     * Encrypted form of the item; null for a new link until ensureEncoded runs, read-only once
     * read from a stream.
     */
    private ByteBuffer bytes;
    private KeyBlock keyBlock;

    private VersionedKey cipher;

    // layout: version (1 byte), length (2 bytes), encrypted item data (length bytes),
    //         key block (version 2 only)

    public ItemLink(RecordEntry item, VersionedKey cipher)
        {
        assert item != null;
        this.item = item;
        this.cipher = cipher;
        }

    /**
     * Reads a link in the layout above. Because getShort is signed, a stored length above 32767
     * reads as negative and is rejected, as is any length beyond the remaining bytes.
     */
    private ItemLink(ByteBuffer src)
        {
        byte version = src.get();
        assert version == 1 || version == 2;

        short encLen = src.getShort();
        if (encLen < 0 || encLen > src.remaining())
            throw new BufferUnderflowException();
        this.bytes = ByteBuffer.allocate(encLen);
        int prevLimit = src.limit();
        // The limit is narrowed so put copies exactly encLen bytes, then restored so the key block
        // after them can be read.
        src.limit(src.position() + encLen);
        this.bytes.put(src);
        src.limit(prevLimit);
        this.bytes.flip();
        this.bytes = this.bytes.asReadOnlyBuffer();

        if (version == 2)
            this.keyBlock = KeyBlock.fromBuffer(src);
        }

    /**
     * Decrypts only when no item is held yet; slicing leaves the stored buffer's position
     * untouched, so the bytes stay whole for later writes and comparisons.
     */
    public void resolve(VersionedKey cipher)
        {
        if (this.item == null)
            this.item = RecordEntry.readEntry(cipher.decryptBuffer(this.bytes.slice()));
        assert this.item != null;
        }

    public RecordEntry getItem()
        {
        assert this.item != null;
        return this.item;
        }

    public void toBytes(ByteBuffer dest)
        {
        // A link built from an item has no key block and is always written as version 1.
        dest.put(this.keyBlock == null ? (byte) 1 : (byte) 2);

        ensureEncoded();
        ByteBuffer data = this.bytes.slice();
        // The length must fit a signed short, because the reader rejects anything that getShort
        // returns as negative.
        assert data.remaining() <= Short.MAX_VALUE;
        dest.putShort((short) data.remaining());
        dest.put(data);

        if (this.keyBlock != null)
            this.keyBlock.toBytes(dest);
        }

    @Override
    public boolean equals(Object o)
        {
        if (!(o instanceof ItemLink))
            return false;
        ItemLink other = (ItemLink) o;
        // Both sides are encoded first; for a new link this needs its cipher.
        ensureEncoded();
        other.ensureEncoded();
        return this.bytes.equals(other.bytes);
        }

    @Override
    public int hashCode() { ensureEncoded(); return this.bytes.hashCode(); }

    /**
     * Encrypts the item once and caches the result; later calls reuse it.
     */
    private void ensureEncoded()
        {
        if (this.bytes == null)
            {
            ByteBuffer buffer = ByteBuffer.allocate(this.item.getLength());
            this.item.toBytes(buffer);
            assert buffer.remaining() == 0;
            buffer.flip();
            this.bytes = this.cipher.encryptBuffer(buffer);
            assert this.bytes.remaining() >= this.item.getLength();
            }
        }

    /**
     * The clone shares the encrypted bytes, key block and cipher, while the item, when present, is
     * copied.
     */
    public ItemLink copy()
        {
        try
            {
            ItemLink result = (ItemLink) super.clone();
            result.item = this.item == null ? null : this.item.copyEntry();
            return result;
            }
        catch (CloneNotSupportedException e)
            {
            throw new LinkedRuntimeException(e);
            }
        }

    public static ItemLink fromBytes(ByteBuffer src) { return new ItemLink(src); }

    @Override
    public Object clone() { return copy(); }
    }
