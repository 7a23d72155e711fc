package app.ui;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The cache side of adding a local file: puts the file's content into the disk cache and, for
 * images, builds the thumbnails, the preview image and the image metadata that go with the new
 * version.
 */
public class AddFileTransaction2 {
    private static final Logger log = LoggerFactory.getLogger(AddFileTransaction2.class);

    private final CacheEntryFactory result;
    private CacheEntryFactory innerTransaction;
    private byte[][] metadataChunks;
    private byte[] metadataBytes;
    private MediaInfo metadataImage;

    public AddFileTransaction2(DiskCache cache, CancellableMonitor monitor, String name, KeyPair owner,
            FileEntry3 resource, Seed seed, boolean sendPreview, int maxTryout, Cancellable external, boolean strict)
            throws IOException {
        if (monitor == null)
            monitor = new NullMonitor();

        byte[] data;
        InputStream in = resource.openStream();
        try {
            data = in.readAllBytes();
        } finally {
            in.close();
        }
        monitor.check();
        ExternalFileData file = new ExternalFileData(resource, data, seed);
        ContentBuffer source = new ContentBuffer(data, file);
        BaseContent stub = source.openSource();
        ((CachedContent) cache.openEntry(stub)).writeTo(file, source);
        result = new ThumbnailRef(stub, file.getTransform(), resource.lastModified());

        if (!isMetadataEnabled())
            return;
        if (isValidFlag(FileTypes.typeForName(name))) {
            try {
                ThumbnailBuilder th = new ThumbnailBuilder(cache, monitor, name, resource, resource.lastModified(),
                        sendPreview, maxTryout, external, seed);
                innerTransaction = th.getPreviewTransaction();
                metadataChunks = th.getThumbnailChunksOrEmpty();
                metadataBytes = th.getThumbnailOrEmpty();
            } catch (WrappedException2 e) {
                if (strict)
                    throw new IOException(e);
                log.debug("Could not generate thumbnails of " + name, e);
            }
        }
        try {
            metadataImage = DomainApplication.getMetadataFactory().openStream(resource, name);
        } catch (Exception e) {
            log.debug("Could not get extras of " + name, e);
        }
    }

    /** True for the types that get thumbnails and image metadata: images. */
    public static boolean isValidFlag(byte kind) {
        return kind == 0;
    }

    /** Whether thumbnails and image metadata are built for added files, from the thumbnail settings. */
    public static boolean isMetadataEnabled() {
        return SettingsHolder.getInstance().getConfig().getThumbnailSettings().isAdvancedThumbnailer();
    }

    /** The content of the file in the cache. */
    public CacheEntryFactory getResult() {
        return result;
    }

    /** The preview image, or null. */
    public CacheEntryFactory getInnerTransaction() {
        return innerTransaction;
    }

    public byte[][] getMetadataChunks() {
        return metadataChunks;
    }

    public byte[] getMetadataBytes() {
        return metadataBytes;
    }

    public MediaInfo getMetadataImage() {
        return metadataImage;
    }
}
