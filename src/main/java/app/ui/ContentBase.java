/*
 * Abstract content item that holds a BaseContent descriptor and declares reading, progress,
 * verification, fetching and export for its subclasses. The static create method picks the
 * subclass from the descriptor's type code and casts the descriptor to the matching record type.
 * Several methods have default bodies that return null, do nothing or throw
 * UnknownFormatException, so subclasses override only what they support.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ContentBase {

    protected static final Logger log = LoggerFactory.getLogger(ContentBase.class);

    private BaseContent descriptor;

    public ContentBase(BaseContent content) {
        this.descriptor = content;
    }

    public BaseContent getDescriptor() {
        return descriptor;
    }

    public void updateDescriptor(BaseContent entry) {
        // The new descriptor must equal the old one; a size difference is only logged, and the
        // replacement happens anyway.
        assert descriptor.equals(entry) : descriptor + ", " + entry;
        if (descriptor.getSize() != entry.getSize()) {
            log.error("@sam Cannot update ContentDescriptor due to unequal sizes (cf. WB-836): " + descriptor + ", " + entry);
        }
        this.descriptor = entry;
    }

    public static <T extends BaseContent> ContentBase create(DiskCacheService store, FileCache2 cache, T content) {
        // Codes 4 and 1 both map to RawContent, and any other code throws LinkedRuntimeException
        // naming the code. A descriptor whose class does not match its code fails the cast with
        // ClassCastException.
        switch (content.getType()) {
            case 5:
                return new StreamingContent(store, (ChunkRefContent) content);
            case 3:
                return new LegacyFragment(cache, (ChunkListContent) content);
            case 2:
                return new DownloadableFragment(cache, (OneChunkContent) content);
            case 4:
            case 1:
                return new RawContent((InlineContent) content);
            default:
                throw new LinkedRuntimeException("Type: " + content.getType());
        }
    }

    public final Task3 read(KeyPair... userIds) throws InterruptedException, ChainedIOException, DefaultRequest, SimpleUploadException, FileNotHereException {
        // Stamps the request with the current clock time before delegating.
        return readAt(Clock.milliTime(), userIds);
    }

    public abstract Task3 readAt(long requestTime, KeyPair... userIds) throws InterruptedException, ChainedIOException, DefaultRequest, SimpleUploadException, FileNotHereException;

    public abstract double getProgress();

    public Task3 openStream(KeyPair privateKey, VersionedKey keys, long position) throws IOException, StrictFormatException {
        // to be implemented by subclasses
        return null;
    }

    public void reset() {
        // to be implemented by subclasses
    }

    public String getLocalPath() throws IoFailureException2 {
        // to be implemented by subclasses
        return null;
    }

    public abstract boolean isComplete();

    @Override
    public String toString() {
        return "Content " + getDescriptor();
    }

    public abstract boolean isPartial();

    public abstract void open() throws IOException;

    public abstract void close() throws IOException;

    public abstract int readInto(Task3[] transfer, KeyPair pair, VersionedKey keys, byte[] dest, long position, int offset, int length, int timeout, Priority priority) throws IOException, InterruptedException, TimeoutException;

    public abstract long getAvailable();

    public abstract long getRawLength();

    @Deprecated
    public abstract long skipTo(long position);

    public void verify(ProgressMonitor monitor) throws IOException, InterruptedException, TaskAbortException, UnknownFormatException, FileNotHereException, ContentMismatchException {
        // Default for content without a known format; subclasses that can check their data
        // override it.
        throw new UnknownFormatException();
    }

    @Deprecated
    public static void checkCompatible(HashKey a, HashKey b) {
    }

    public abstract void fetch(CacheSession writeTasks, FlagsListener result);

    public abstract void fetch(TransferCallback queue, KeyPair userId);

    public abstract void export(File external, VersionedKey keys);

}
