/*
 * Replaces the thumbnail blobs on a FileItem and, for a VersionedFile with a preview factory,
 * swaps in a new preview draft. create builds thumbnails, a preview factory and media info from a
 * resource, logging and continuing on failure, then calls the private constructor, which adds a
 * change set and an owner tracker. ThumbnailLoader fills items with the existing thumbnail keys,
 * which getExtraKeys exposes. doExecute removes those entries, adds a ThumbnailBlob for each
 * non-null chunk and sets the share info. The change set is the one field this class serializes,
 * and it is also the post-commit hook.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailTransaction extends Transaction {

    private static final Logger log = LoggerFactory.getLogger(ThumbnailTransaction.class);

    /**
     * Type byte for each chunk in thumbnails, at the same index.
     */
    byte[] types;

    /**
     * Set by ThumbnailLoader during target resolution and read by getExtraKeys.
     */
    List<ElementKey> items;

    private byte[][] thumbnails;

    /**
     * Passed to setShareInfo by doExecute; the thumbnail constructors leave it null.
     */
    private Link3 source;

    private MediaInfo mediaInfo;

    private ChangeSet thumbnailInfo;

    private CacheEntryFactory thumbnail;

    private FolderOwnerChange tracker;

    public static ThumbnailTransaction create(final ManagedSession session, VersionedFile file, FileEntry3 resource)
            throws StorageQuotaException {

        byte[][] cs = null;
        byte[] types = null;
        MediaInfo extras = null;
        CacheEntryFactory factory = null;

        // A null resource leaves every output null, so the result has no thumbnails, no draft and
        // no change set.
        if (resource != null) {

            // Thumbnail building and media extraction fail independently. An exception in either
            // is logged at debug level and its unset outputs stay null, so a failed thumbnail
            // build still lets the media info be read.
            try {
                DiskCache cache = DomainApplication.getQueue().getCache();
                ThumbnailBuilder th = new ThumbnailBuilder(cache, null, file.getName().getName(), resource,
                        resource.lastModified(), true, 0, null, session.getConfig());

                factory = th.getPreviewTransaction();
                cs = th.getThumbnailChunksOrEmpty();
                types = th.getThumbnailOrEmpty();

            } catch (Exception ex) {
                ThumbnailTransaction.log.debug("Could not generate thumbnails.", ex);
            }

            try {
                extras = DomainApplication.getMetadataFactory().openStream(resource, file.getName().getName());
            } catch (Exception ex) {
                ThumbnailTransaction.log.debug("Could not get extras.", ex);
            }
        }

        return new ThumbnailTransaction(session, file, factory, cs, types, extras);
    }

    private ThumbnailTransaction(ManagedSession session, VersionedFile file, CacheEntryFactory factory, byte[][] cs,
            byte[] ts, MediaInfo extras) throws StorageQuotaException {
        // Delegates to the public constructor, then repeats its assignments and adds the parts
        // that depend on the factory.
        this(file, cs, ts);
        this.source = null;
        this.thumbnails = cs;
        this.types = ts;
        // A change set is created only when there is a preview factory.
        thumbnailInfo = (factory == null) ? null
                : new ChangeSet(session, ClientApplication.currentContext().getConfig());
        thumbnail = factory;
        mediaInfo = extras;

        // The tracker is set only here, so addTrackers registers it only for instances built
        // through create.
        tracker = new FolderOwnerChange(getRootKey());
    }

    public ThumbnailTransaction(FileItem item, byte[][] cs, byte[] ts) {
        super(item);
        source = null;
        thumbnails = cs;
        types = ts;
        thumbnail = null;
        mediaInfo = null;
    }

    public ThumbnailTransaction(FileItem item, Link3 source) {
        super(item);
        types = null;
        thumbnails = null;
        this.source = source;
        thumbnail = null;
        mediaInfo = null;
    }

    @Override
    protected void addTrackers(final ArrayList<TargetFinder> list) {

        super.addTrackers(list);
        if (tracker != null) {
            list.add(tracker);
        }
        list.add(new ThumbnailLoader(this));
    }

    @Override
    public ElementKey[] getExtraKeys() {
        // Returns null when no thumbnail keys were found, otherwise the keys as an array.
        return items.isEmpty() ? null : items.toArray(new ElementKey[items.size()]);
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.119");
    }

    @Override
    protected void doExecute(final OperationContext context) {

        FileItem item = (FileItem) context.getArguments()[0];

        // Every QUAD_TYPES_A entry is removed before new blobs are added, so the item ends up
        // holding only this transaction's thumbnails.
        for (byte b : ElementTypes.QUAD_TYPES_A) {
            item.getAccessList().removeByte(b);
        }

        if (thumbnails != null) {

            for (int i = 0; i < thumbnails.length; i++) {
                ThumbnailBlob th;

                // Null chunks are skipped but keep their index, so types[i] still matches
                // thumbnails[i].
                if (thumbnails[i] != null) {
                    th = new ThumbnailBlob(item, thumbnails[i], types[i]);
                    item.getAccessList().addEntry(th.getEntry());
                    context.addCreated(th);
                }
            }
        }

        item.setShareInfo(source);
        // Only a VersionedFile with a preview factory has its draft discarded and then replaced,
        // in that order, and its checksum set from the media info.
        if ((item instanceof VersionedFile) && (thumbnail != null)) {
            ((VersionedFile) item).discardDraft(thumbnailInfo, tracker);
            ((VersionedFile) item).setDraft(thumbnailInfo, thumbnail, tracker);
            item.setChecksum(mediaInfo);
        }
    }

    @Override
    public short getType() {
        return 119;
    }

    @Override
    protected ChangeSet getPostCommitHook() {
        return thumbnailInfo;
    }

    public ThumbnailTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {

        int c = super.readFieldCount(buffer);

        byte count = buffer.get();

        for (int i = 0; i < count; i++) {

            int fieldSize = BufferCodec.readUnsignedShort(buffer);
            int field = buffer.getInt();
            int base = buffer.position();

            switch (field) {
                case 3496543:
                    thumbnailInfo = (ChangeSet) AbstractRecord2.deserialize(buffer);
                    break;

                default:
                    addExtra(buffer, fieldSize, field, c);
            }

            readExtra(buffer, base, fieldSize, field);
        }

        return c + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {

        int c = super.writeFieldCount(buffer);

        byte count = 0;
        int x = reserveByte(buffer);

        if (thumbnailInfo != null) {
            count++;
            int lengthIndex = reserveLength(buffer, 3496543);
            thumbnailInfo.toBytes(buffer);
            patchLength(buffer, lengthIndex);
        }

        writeCountedExtras(buffer, count, x, c);

        return c + 1;
    }

}
