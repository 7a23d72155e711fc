/*
 * Produces a file's thumbnail data during construction. It runs ThumbnailGenerator2 with fallbacks
 * on failure, optionally stores a preview image in the disk cache, and keeps the format tag and
 * thumbnail chunks for the getters. Width, height and the full image bytes are read from the
 * generator on each call. Progress text goes to the monitor, and monitor.check() runs between
 * generation steps.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailBuilder {
    private static final Logger log = LoggerFactory.getLogger(ThumbnailBuilder.class);
    private final ThumbnailGenerator2 thumbGenerator;
    private CacheEntryFactory previewTransaction;
    private final byte[] thumbnail, thumbnailChunks[];

    public ThumbnailBuilder(DiskCache cache, CancellableMonitor monitor, String description, FileEntry3 record, long filesize, boolean sendPearlImage,
            int maxTryout, Cancellable external, Seed signature) throws IOException, WrappedException2 {
        // A missing monitor is replaced by a NullMonitor, so the calls below need no null checks.
        if (monitor == null)
            monitor = new NullMonitor();

        this.thumbGenerator = new ThumbnailGenerator2(record, description);

        monitor.setSubTask(Messages.getString("AddFileTransaction.thumb", description));
        try {
            monitor.check();
            this.thumbGenerator.generate(maxTryout, 300000);
        } catch (ConflictWrappedException e) {
            monitor.check();
            if (external != null && external.isCancelled()) {
                monitor.check();
                this.thumbGenerator.generateThumbnails(maxTryout, 300000, true);
            }
            else {
                monitor.check();
                this.thumbGenerator.generate(0, 300000);
            }
        } catch (LegacyWrappedException e) {
            this.thumbGenerator.generate(0, 300000);
        }

        if (sendPearlImage)
            this.previewTransaction = createPreview(monitor, cache, filesize, description, this.thumbGenerator.getPreviewBytes(), signature);

        this.thumbnail = this.thumbGenerator.getFormatTag();
        this.thumbnailChunks = this.thumbGenerator.getThumbnails();
    }

    private CacheEntryFactory createPreview(CancellableMonitor monitor, DiskCache cache, long filesize, String description, byte[] original, Seed signature)
            throws IOException {
        // Returns null and stores nothing when there are no preview bytes or more than 300000 of
        // them. Otherwise the bytes are written through the cache entry opened for the content
        // stub, and the returned ThumbnailRef points at that stub with the file's transform.
        if (original == null)
            return null;

        if (original.length > 300000) {
            log.warn("Skipping upload of preview image of " + description + " because it is too large for a preview: "
                    + Formatter.formatSize(original.length));
            return null;
        }

        ExternalFileData file = new ExternalFileData(filesize, original, signature);
        monitor.setSubTask(Messages.getString("AddFileTransaction.previewImage", description));
        ContentBuffer source = new ContentBuffer(original, file);
        BaseContent stub = source.openSource();
        assert stub instanceof OneChunkContent;
        ((CachedContent) cache.openEntry(stub)).writeTo(file, source);

        return new ThumbnailRef(stub, file.getTransform(), filesize);
    }

    public byte[] getThumbnail() {
        return this.thumbGenerator.getFullImageBytes();
    }

    public int getWidth() {
        return this.thumbGenerator.getWidth();
    }

    public int getHeight() {
        return this.thumbGenerator.getHeight();
    }

    /**
     * Callers get an empty array instead of null when no format tag was produced; the chunks
     * getter below does the same.
     */
    public byte[] getThumbnailOrEmpty() {
        return this.thumbnail == null ? new byte[0] : this.thumbnail;
    }

    public byte[][] getThumbnailChunksOrEmpty() {
        return this.thumbnailChunks == null ? new byte[0][0] : this.thumbnailChunks;
    }

    public CacheEntryFactory getPreviewTransaction() {
        return this.previewTransaction;
    }
}
