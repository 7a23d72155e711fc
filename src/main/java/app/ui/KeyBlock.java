/*
 * Copies a versioned key record out of a stream. The first byte, read without advancing, chooses a
 * 16- or 32-byte body, so the block is 17 or 33 bytes. A narrowed limit copies exactly that many
 * bytes and leaves the source past them. toBytes writes a slice, so the block can be written any
 * number of times.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyBlock
    {
    private ByteBuffer data;

    public KeyBlock(ByteBuffer keyData)
        {
        byte version = keyData.get(keyData.position());
        assert version == 1 || version == 2;
        int length = 1 + (version == 1 ? 16 : 32);
        this.data = ByteBuffer.allocate(length);

        int prevLimit = keyData.limit();
        keyData.limit(keyData.position() + length);
        this.data.put(keyData);
        this.data.flip();
        keyData.limit(prevLimit);
        }

    public void toBytes(ByteBuffer dest)
        {
        dest.put(this.data.slice());
        }

    public static KeyBlock fromBuffer(ByteBuffer keyData) { return new KeyBlock(keyData); }
    }
