/*
 * Keeps a content item's data in a local cache entry taken from or created in the FileCache2
 * storage, and serves reads from it while starting transfers for parts not yet present. The entry
 * is held weakly and looked up again when the reference is cleared or the entry is invalid, while
 * open() pins it with a strong reference until close(). Subclasses supply createCache,
 * startTransfer and openStream; transfers registered with setPrimary or setSecondary report back
 * through onStateChanged, which drops them once terminal. The lock object guards the cache
 * references, while abort synchronizes on the instance instead.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeoutException;

/**
 * Content whose data is kept in a local cache file.
 */
public abstract class CachedContent extends ContentBase implements StateChangeListener {

    protected final FileCache2 storage;

    /**
     * Weak so an unused entry can be collected; getCache and getOrCreateCache replace it when it
     * is cleared or the entry is no longer valid.
     */
    private WeakReference<LocalFile> cacheRef;
    /**
     * Strong reference set by open() and cleared by close() once the entry reports closed, keeping
     * the entry reachable while reads use it.
     */
    private LocalFile openCache;
    private Task3 primaryTransfer;
    private Task3 secondaryTransfer;
    private final Object lock = new Object();

    public CachedContent(FileCache2 storage, SizedContent descriptor) {
        super(descriptor);
        this.storage = storage;
    }

    public SizedContent getRecord() {
        return (SizedContent) super.getDescriptor();
    }

    /**
     * The key argument is dropped; subclasses open streams only from the key pair and the timeout.
     */
    @Override
    public Task3 openStream(KeyPair readPair, VersionedKey key, long timeout) throws IOException, StrictFormatException {
        return openStream(readPair, timeout);
    }

    public abstract Task3 openStream(KeyPair readPair, long timeout) throws IOException, StrictFormatException;

    public final Task3 getPrimaryTransfer() {
        return primaryTransfer;
    }

    public final Task3 getSecondaryTransfer() {
        return secondaryTransfer;
    }

    protected void setPrimary(Task3 primary) {
        this.primaryTransfer = primary;
        // Registering this object as listener is what lets onStateChanged reset the field to null
        // when the transfer ends.
        primary.addListener(this);
    }

    protected void setSecondary(Task3 secondary) {
        this.secondaryTransfer = secondary;
        secondary.addListener(this);
    }

    /** Stores the file data in the cache; retries if the cache file turned out to be invalid. */
    public void writeTo(ExternalFileData localFile, ContentBuffer parameters) throws IOException {
        synchronized (lock) {
            try {
                LocalFile cache = getOrCreateCache();
                cache.setContent(localFile, parameters, false);
                cache.setNeeded(true, true);
            } catch (InvalidFileException e) {
                // On an invalid cache file the whole write is retried by calling itself; the lock
                // is reentrant, so the nested call does not block on it.
                writeTo(localFile, parameters);
            }
        }
    }

    @Override
    public void onProgress(Task3 task, int progress, int max) {
    }

    @Override
    public void onStateChanged(Task3 task, TaskState3 state, IOException error) {
        // Only terminal states matter, and tasks are matched by identity, so a task that was never
        // registered leaves both fields alone.
        if (state.isTerminal()) {
            if (task == secondaryTransfer) {
                secondaryTransfer = null;
            } else if (task == primaryTransfer) {
                primaryTransfer = null;
            }
        }
    }

    /** May return null. */
    public LocalFile getOpenCache() {
        synchronized (lock) {
            // Prefers the entry pinned by open(); otherwise falls back to whatever the weak
            // reference still holds, which may be null.
            return openCache != null ? openCache : (cacheRef == null ? null : cacheRef.get());
        }
    }

    @Override
    public void verify(ProgressMonitor monitor) throws IOException, TaskAbortException, UnknownFormatException, FileNotHereException, ContentMismatchException {
        // A missing or incomplete entry throws before any format check; only plain records are
        // then verified, anything else throws UnknownFormatException.
        LocalFile file = getCache();
        if (file == null || !file.isComplete()) {
            throw new FileNotHereException("");
        }
        if (getRecord().isPlain()) {
            file.verify(monitor);
        } else {
            throw new UnknownFormatException();
        }
    }

    @Override
    public long getAvailable() {
        LocalFile cache = getCache();
        return cache == null ? 0 : cache.getCompletedSize();
    }

    /** @return the path of the cached file, or null if there is none or it lies in the temp directory */
    @Override
    public String getLocalPath() throws IoFailureException2 {
        String path = getCachePath();
        if (path == null) {
            return null;
        }

        if (FileUtil.isParent(SettingsHolder.getInstance().getSettings().getTempDir(), new File(path))) {
            return null;
        } else {
            return path;
        }
    }

    protected String getCachePath() {
        LocalFile cache = getCache();
        if (cache == null) {
            return null;
        } else {
            return cache.getPath(null);
        }
    }

    public LocalFile getCache() {
        synchronized (lock) {
            // Storage is asked again when the weak reference is empty or the entry is invalid;
            // storage may return null, and that null is wrapped too, so the next call asks storage
            // again.
            LocalFile result = cacheRef == null ? null : cacheRef.get();
            if (result == null || !result.isValid()) {
                result = storage.get3(getRecord());
                cacheRef = new WeakReference<LocalFile>(result);
            }
            return result;
        }
    }

    public LocalFile getOrCreateCache() {
        synchronized (lock) {
            LocalFile result = cacheRef == null ? null : cacheRef.get();
            if (result == null || !result.isValid()) {
                result = storage.get3(getRecord());
                // Unlike getCache, a missing storage entry is created through the subclass, so a
                // null result can only come from createCache.
                if (result == null) {
                    result = createCache(storage);
                }
                cacheRef = new WeakReference<LocalFile>(result);
            }
            return result;
        }
    }

    /** Lets go of a closed entry that holds its content, so that its next use reads the storage again. */
    void releaseCache() {
        synchronized (lock) {
            LocalFile result = cacheRef == null ? null : cacheRef.get();
            if (result != null && !result.isOpen() && result.hasContent()) {
                cacheRef = null;
            }
        }
    }

    @Override
    public long skipTo(long pos) {
        LocalFile cache = getOpenCache();
        // Callers must have opened the content first; these checks only fire when assertions are
        // enabled.
        assert cache != null;
        assert cache.isOpen();
        return cache.getRemaining(pos);
    }

    @Override
    public int readInto(Task3[] transfer, KeyPair pair, VersionedKey keys, byte[] data, long position, int offset, int count,
                      int timeout, Priority priority) throws IOException, InterruptedException, TimeoutException {
        LocalFile cache = getOpenCache();
        assert cache != null;
        assert cache.isOpen();

        Task3 startedTransfer = null;

        try {
            // Data already present is read directly. A partial read recurses for the rest: count
            // 100 with 40 read continues at position plus 40 for 60 bytes. A full read, or a read
            // of 0 or less, returns at once after starting a hint-priority transfer from the end
            // of what was read.
            if (cache.isReady(position)) {
                int read = cache.readData(keys, data, position, offset, count);
                if (read < count && read > 0) {
                    return read + readInto(transfer, pair, keys, data, position + read, offset + read, count - read, timeout, priority);
                } else {
                    startedTransfer = startTransfer(pair, cache, position + read, Priority.HINT);
                    return read;
                }
            } else {
                // Missing data starts a transfer at the caller's priority, and the code below
                // waits for it.
                startedTransfer = startTransfer(pair, cache, position, priority);

                try {
                    long start = Clock.milliTime();
                    // wait in steps of at most five seconds, checking whether the transfer failed
                    while (timeout > 0) {
                        try {
                            cache.waitComplete(Math.min(timeout, 5000), position);
                            break;
                        } catch (ShareException e) {
                            // Each failed slice lowers timeout by a full 5000 ms even when the
                            // slice was shorter: with 12000, slices of 5000, 5000 and 2000 are
                            // tried before timeout reaches -3000 and the ShareException escapes.
                            // Between slices a FAILED transfer ends the wait with its own error,
                            // and a timeout of 0 or less skips waiting entirely.
                            timeout -= 5000;
                            if (timeout <= 0) {
                                throw e;
                            }
                            if (startedTransfer.getStatus().getState() == TaskState3.FAILED) {
                                throw startedTransfer.getStatus().getError();
                            }
                        }
                    }

                    int read = cache.readData(keys, data, position, offset, count);
                    // A short read recurses with timeout reduced by the milliseconds spent since
                    // start.
                    int timeLost = (int) (Clock.milliTime() - start);
                    if (read < count) {
                        return read + readInto(transfer, pair, keys, data, position + read, offset + read, count - read, timeout - timeLost, priority);
                    }
                    return read;
                } catch (ShareException e) {
                    // Wait failures become TimeoutException; when a transfer exists, its
                    // description and status join the message and its error becomes the cause.
                    String message = "Read request timed out, data not here, patience was: " + timeout;
                    if (startedTransfer == null) {
                        throw (TimeoutException) new TimeoutException(message).initCause(e);
                    }
                    message += ", download: " + startedTransfer + ": " + startedTransfer.getStatus();
                    throw (TimeoutException) new TimeoutException(message).initCause(startedTransfer.getStatus().getError());
                }
            }
        } finally {
            // Hands the transfer started by this call back through transfer[0]; an outer call that
            // started none leaves a value set by a nested call in place.
            if (startedTransfer != null && transfer != null) {
                transfer[0] = startedTransfer;
            }
        }
    }

    protected abstract Task3 startTransfer(KeyPair pair, LocalFile cache, long position, Priority primary);

    @Override
    public boolean isPartial() {
        LocalFile cache = getCache();
        // Partial means some data is complete and the entry reports itself releasable; having no
        // entry counts as not partial.
        return cache != null && cache.isReleasable() && cache.getCompletedSize() > 0;
    }

    public abstract LocalFile createCache(FileCache2 storage);

    @Override
    public double getProgress() {
        LocalFile cache = getCache();
        return cache == null ? 0 : cache.getProgress();
    }

    @Override
    public boolean isComplete() {
        LocalFile cache = getCache();
        return cache != null && cache.isComplete();
    }

    @Override
    public void open() throws IOException {
        LocalFile cache = getOrCreateCache();
        // The entry is opened outside the lock and only then pinned as openCache.
        cache.open(false);
        synchronized (lock) {
            openCache = cache;
        }
    }

    @Override
    public void close() throws IOException {
        LocalFile cache = getOpenCache();
        if (cache != null) {
            cache.close();
            synchronized (lock) {
                // If the entry still reports open after close, the strong reference is kept.
                if (!cache.isOpen()) {
                    openCache = null;
                }
            }
        }
    }

    /**
     * Both transfers are finished as aborted by the user before the current entry is handed to
     * storage for discarding.
     */
    public synchronized void abort() throws CacheException {
        Task3 primary = getPrimaryTransfer();
        if (primary != null) {
            primary.finish(StopReason.ABORTED_BY_USER);
        }
        Task3 secondary = getSecondaryTransfer();
        if (secondary != null) {
            secondary.finish(StopReason.ABORTED_BY_USER);
        }
        this.storage.discard(getCache());
    }

    @Override
    public void export(File external, VersionedKey keys) {
        try {
            // Creates the entry if needed and points it at the external file; an IOException is
            // swallowed, so callers get no sign of failure.
            LocalFile original = getOrCreateCache();
            if (original != null) {
                original.setFileData(new ExternalFileData(external, keys));
            }
        } catch (IOException e) {
            // ignored
        }
    }

    @Override
    public BaseContent getDescriptor() {
        return getRecord();
    }
}
