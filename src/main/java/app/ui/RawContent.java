/*
 * Content whose bytes live in the InlineContent descriptor itself, so it always reports complete,
 * needs no open or close and never starts a transfer.
 */
package app.ui;

import java.io.File;

public class RawContent extends ContentBase {

    public RawContent(InlineContent content) {
        super(content);
    }

    public InlineContent getRawDescriptor() {
        return (InlineContent) super.getDescriptor();
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public double getProgress() {
        return 1.0;
    }

    @Override
    public int readInto(Task3[] transfer, KeyPair readPair, VersionedKey keys, byte[] data, long position, int offset, int count,
                      int timeout, Priority priority) {
        return readRaw(keys, data, position, offset, count);
    }

    public int readRaw(VersionedKey keys, byte[] data, long position, int offset, int count) {
        // Without keys the stored bytes are used as they are; with keys the decoded bytes are
        // used.
        byte[] raw = keys == null ? getRawDescriptor().getRawData() : getRawDescriptor().getDecodedBytes(keys);
        assert raw != null;

        try {
            // An out-of-range request is clamped and copied again: with 10 bytes, position 8 and
            // count 5, the first copy throws, count becomes 2 and 2 is returned; position 12
            // clamps to 10 and returns 0.
            System.arraycopy(raw, (int) position, data, offset, count);
        } catch (IndexOutOfBoundsException e) {
            // we got a bad position:
            // reset position and length to the boundaries.
            position = Math.min(position, raw.length);
            count = Math.min(raw.length - (int) position, count);
            System.arraycopy(raw, (int) position, data, offset, count);
        }
        return count;
    }

    @Override
    public long getRawLength() {
        InlineContent record = getRawDescriptor();
        return record.getRawData().length;
    }

    @Override
    public void verify(ProgressMonitor monitor) throws UnknownFormatException, ContentMismatchException {
        InlineContent content = getRawDescriptor();
        if (content.isPlain()) {
            // Rebuilds a descriptor from the raw bytes and declared size; if it differs from the
            // stored one, both hashes go into the ContentMismatchException.
            InlineContent reference = new InlineContent(content.getRawData(), (short) content.getSize());
            if (!reference.equals(content)) {
                throw new ContentMismatchException(reference.getHash(), content.getHash());
            }
        } else {
            throw new UnknownFormatException();
        }
    }

    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public long getAvailable() {
        return getRawDescriptor().getSize();
    }

    @Override
    public long skipTo(long offset) {
        return getRawDescriptor().getSize() - offset;
    }

    @Override
    public Task3 readAt(long requestTime, KeyPair... donorPairs) throws SimpleUploadException {
        // Inline content cannot be read as a transfer, so this always throws.
        throw new SimpleUploadException();
    }

    @Override
    public void fetch(CacheSession writeTasks, FlagsListener result) {
        // Reports the inline flag as both flags at once, with no asynchronous work.
        boolean complete = getRawDescriptor().isInline();
        result.onFlags(complete, complete);
    }

    @Override
    public void fetch(TransferCallback queue, KeyPair donorPair) {
        queue.onDone(getRawDescriptor(), true);
    }

    @Override
    public void export(File external, VersionedKey keys) {
    }

    @Override
    public BaseContent getDescriptor() {
        return getRawDescriptor();
    }
}
