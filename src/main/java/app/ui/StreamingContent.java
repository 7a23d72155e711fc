/*
 * Content served through a DiskCacheService stream of chunked blob data, with one cached reader
 * reused across calls. Reads loop over that reader under a single deadline, verify re-reads the
 * whole stream to rebuild its content key, and readAt checks whether complete data is stored or
 * must be uploaded. Progress, availability and local paths come from the store, keyed by the
 * descriptor's hash key, and open and close do nothing.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class StreamingContent extends ContentBase {

    private final DiskCacheService store;
    private CachedFileReader currentStream;

    public StreamingContent(DiskCacheService store, ChunkRefContent content) {
        super(content);
        this.store = store;
    }

    /**
     * Reads until the requested length is read, the end of the stream is reached or the timeout has passed.
     *
     * @return the number of bytes read, or -1 at the end of the stream.
     */
    @Override
    public final int readInto(Task3[] transfer, KeyPair readPair, VersionedKey key, byte[] target, long position, int offset, int length, int timeout, Priority priority) throws InterruptedException, TimeoutException {
        EventTimeline times = new EventTimeline(3);
        int n = 0;
        try {
            final CachedFileReader stream = openReader(key);

            // One deadline covers the whole call, and each read is given only the time left until
            // it.
            final long targetTime = Clock.milliTime() + timeout;
            while (length > 0) {
                long currentTime = Clock.milliTime();
                // At the deadline, bytes read so far are returned, or TimeoutException is thrown
                // if none were read.
                if (currentTime >= targetTime) {
                    if (n > 0) { // return what has been read so far
                        log.info("timeout after " + n + " while reading from " + getContentDescriptor());
                        return n;
                    } else {
                        log.info("timeout after while reading from " + getContentDescriptor());
                        throw new TimeoutException();
                    }
                }
                // A read of 0 bytes does not end the loop; it keeps trying until data, end of
                // stream or the deadline arrives.
                int read = stream.read(position, target, offset, length, priority, targetTime - currentTime);

                if (read == -1) { // EOF
                    // End of stream returns the bytes read so far, or -1 only when nothing was
                    // read in this call.
                    return n != 0 ? n : read;
                }
                position += read;
                offset += read;
                n += read;
                length -= read;
            }
            return n;
        } finally {
            // position has advanced by n, so subtracting n recovers the start: reading 30 then 20
            // bytes from 100 records start 100 and length 50, also when the call ends by
            // exception.
            times.recordLabel("Served from " + (position - n) + ", len: " + n);
        }
    }

    @Override
    public void verify(ProgressMonitor monitor) throws IOException, InterruptedException, ContentMismatchException {
        CachedFileReader stream = openReader(null);
        // The piece tree is built from the full stream and, with the descriptor's size, forms the
        // key compared with the expected one.
        BlockCacheInputStream cache = new BlockCacheInputStream(stream);
        ContentStreamReader reader = new ContentStreamReader(cache, new OperationStub());
        ContentKey actual = new ContentKey(reader.getTree().getPieces(), getContentDescriptor().getSize());
        ContentKey expected = getContentDescriptor().getHashKey();
        if (!actual.equals(expected)) {
            throw new ContentMismatchException(actual.getDigest(), expected.getDigest());
        }
    }

    @Override
    public void export(File external, VersionedKey key) {
        store.storeFile(getContentDescriptor().getHashKey(), key, external);
    }

    @Override
    public String getLocalPath() throws IoFailureException2 {
        return getLocalPathFor(null);
    }

    public String getLocalPathFor(String entry) throws IoFailureException2 {
        return store.readPiece(getContentDescriptor().getHashKey(), entry);
    }

    /** Reuses the current reader unless it is missing, expired or opened with a different key usage. */
    private synchronized CachedFileReader openReader(VersionedKey key) {
        if (currentStream == null || currentStream.isExpired()
                || currentStream.hasKey() != (key != null)) {
            ChunkRefContent descriptor = getContentDescriptor();
            // A keyed reader is sized by the descriptor's size, an unkeyed one by its block count.
            long length = key == null ? descriptor.getBlockCount() : descriptor.getSize();
            currentStream = store.createStream(descriptor.toRef(), key, length);
        }
        return currentStream;
    }

    public ChunkRefContent getContentDescriptor() {
        return (ChunkRefContent) super.getDescriptor();
    }

    @Override
    public Task3 readAt(long requestTime, KeyPair... donorPairs) throws InterruptedException, ChainedIOException,
            SimpleUploadException, FileNotHereException {
        assert donorPairs.length == 1 || donorPairs.length == 0;
        // Checked only with assertions: at most one donor pair, and it must match the pair decoded
        // from the chunk list target.
        assert donorPairs.length == 0
                || donorPairs[0].equals(BlobTransaction.decode(getContentDescriptor().getChunkList().getTarget().getData()));

        // Incomplete content throws FileNotHereException; complete content already stored returns
        // null at once.
        if (isComplete()) {
            if (store.isStored(getContentDescriptor().toRef())) {
                return null;
            }

            BooleanResultFuture result = new BooleanResultFuture();
            store.onEvent(result, getContentDescriptor().toRef());
            // A true event result hands the donor pairs and descriptor to the queue and then
            // throws SimpleUploadException. Otherwise the content is read through a
            // DownloadInputStream into a cached handle, and the rebuilt key is checked by
            // assertion only.
            if (result.getResult()) {
                DomainApplication.getQueue().fireEvents(donorPairs, getContentDescriptor());
                throw new SimpleUploadException();
            } else {
                try {
                    KeyPair keyPair = donorPairs.length == 0 ? null : donorPairs[0];
                    NamedInputStream in = new NamedInputStream(new DownloadInputStream(this, null, keyPair));
                    ContentStreamReader reader = store.createCachedHandle(null, in, null, false);
                    ContentKey actual = new ContentKey(reader.getTree().getPieces(),
                            getContentDescriptor().getSize());
                    assert actual.equals(getContentDescriptor().getHashKey());
                } catch (ChainedIOException e) {
                    // ChainedIOException passes through unchanged; other IOExceptions become
                    // FileNotHereException carrying their message.
                    throw e;
                } catch (IOException e) {
                    throw new FileNotHereException("Could not read the local file: " + e.getMessage(), e);
                }
            }
            return null;
        } else {
            throw new FileNotHereException(null);
        }
    }

    @Override
    public Task3 openStream(KeyPair userId, VersionedKey key, long position) {
        // Complete content needs no download task, so null is returned.
        if (isComplete()) {
            return null;
        } else {
            return new BlobDownloadTask(getContentDescriptor(), userId, openReader(key));
        }
    }

    @Override
    public long getRawLength() {
        return getContentDescriptor().getBlockCount();
    }

    @Override
    public double getProgress() {
        return store.getCompletion(getContentDescriptor().getHashKey(), true);
    }

    @Override
    public boolean isComplete() {
        // Exact comparison: only a completion value of exactly 1.0 counts as complete.
        return getProgress() == 1.0d;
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
        double progress = store.getCompletion(getContentDescriptor().getHashKey(), false);
        // Completion fraction times raw length, truncated: 0.25 of 400 gives 100.
        return (long) (progress * getRawLength());
    }

    @Override
    public long skipTo(long position) {
        // Positional skipping is unsupported here and always throws.
        throw new InternalStateException();
    }

    /** Hands the blob to the upload queue; the store here is the upload cache. */
    public void requestFetch() {
        ((Acceptor2) store).accept(getContentDescriptor().toRef());
    }

    @Override
    public void fetch(CacheSession log, FlagsListener result) {
        // Pause changes from the store reach the listener through FetchCallback as a pair of equal
        // flags; the log parameter shadows the static logger here.
        FetchCallback forwarder = new FetchCallback(this, result);
        store.onEvent(forwarder, getContentDescriptor().toRef());
    }

    @Override
    public void fetch(TransferCallback queue, KeyPair userId) {
        // Checked only with assertions: the user key pair must match the one decoded from the
        // blob's target metadata.
        assert BlobTransaction.decode(getContentDescriptor().toRef().getMetadata().getTarget().getData()).equals(userId);
        ForwardingListener4 forwarder = new ForwardingListener4(this, queue);
        store.onStatus(forwarder, getContentDescriptor().toRef());
    }

    @Override
    public BaseContent getDescriptor() {
        return getContentDescriptor();
    }
}
