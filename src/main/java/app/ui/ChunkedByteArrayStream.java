/*
 * Collects written bytes in a list of separately allocated arrays rather than one growing array,
 * so growth never copies bytes already written. count is the total written and chunkStart is the
 * stream offset of currentChunk's first byte. write fills currentChunk from that offset and asks
 * advanceChunk for another array when it runs out. toByteArray joins the used part of each array,
 * and both are synchronized on the instance.
 */
package app.ui;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChunkedByteArrayStream
        extends OutputStream {

    public ChunkedByteArrayStream() {
        this(1024);
    }

    /**
     * Zero is allowed: the first chunk is then empty, and the first write at once allocates a
     * chunk of the written length.
     */
    public ChunkedByteArrayStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }

        this.chunks = new ArrayList<>();
        this.count = 0;
        this.chunkStart = 0;
        this.chunkIndex = 0;
        this.currentChunk = null;
        this.advanceChunk(size);
    }

    private byte[] getBuffer(int chunkIndex) {
        return this.chunks.get(chunkIndex);
    }

    private void advanceChunk(int neededSize) {
        if (this.chunkIndex < this.chunks.size() - 1) {
            this.chunkStart += this.currentChunk.length;
            ++this.chunkIndex;
            this.currentChunk = this.getBuffer(this.chunkIndex);
        } else {
            int newBufSize;
            if (this.currentChunk == null) {
                newBufSize = neededSize;
                this.chunkStart = 0;
            } else {
                int previousSize = this.currentChunk.length;
                // The neededSize term uses chunkStart before it is advanced. Example: a 1024-byte
                // first chunk and a 3000-byte write at count 0 fill that chunk, then allocate
                // max(2048, 3000 - 0) = 3000 bytes and copy the remaining 1976 there.
                newBufSize = Math.max(previousSize << 1, neededSize - this.chunkStart);
                this.chunkStart += this.currentChunk.length;
            }

            ++this.chunkIndex;
            this.currentChunk = new byte[newBufSize];
            this.chunks.add(this.currentChunk);
        }

    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        // The last test catches int overflow of off + len; any bad range throws
        // IndexOutOfBoundsException before anything is copied.
        if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
            if (len != 0) {
                int newcount = this.count + len;
                int remaining = len;
                int inBufferPos = this.count - this.chunkStart;

                while (remaining > 0) {
                    // A chunk filled exactly by the previous write gives part 0 here, so the loop
                    // first moves on to a new chunk.
                    int part = Math.min(remaining, this.currentChunk.length - inBufferPos);
                    System.arraycopy(b, off + len - remaining, this.currentChunk, inBufferPos, part);
                    remaining -= part;
                    if (remaining > 0) {
                        this.advanceChunk(newcount);
                        inBufferPos = 0;
                    }
                }

                this.count = newcount;
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public synchronized void write(int b) {
        this.write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void close() {
    }

    public synchronized byte[] toByteArray() {
        int remaining = this.count;
        int pos = 0;
        // Copying stops once count bytes are taken, so unused space at the end of the last chunk
        // is dropped; with count 0 the result is empty.
        byte[] newbuf = new byte[this.count];

        for (int i = 0; i < this.chunks.size(); ++i) {
            byte[] buf = this.getBuffer(i);
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }

        return newbuf;
    }

    @Override
    public String toString() {
        return new String(this.toByteArray());
    }

    private List<byte[]> chunks;
    private int count;
    private int chunkStart;
    private int chunkIndex;
    private byte[] currentChunk;
}
