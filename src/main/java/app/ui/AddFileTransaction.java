/*
 * Adds one file to a shared folder as a versioned item, in two stages. createWithOptions migrates
 * the folder, checks the size limit and runs AddFileTransaction2 to build the content factory,
 * preview factory, thumbnail chunks and media info, which the private constructor stores.
 * doExecute settles name clashes, creates the VersionedFile and its ThumbnailBlob children, and
 * records the result key, posted link and revision. notifyCompletion then uses those to schedule
 * link creation and post a transfer message. readFieldCount and writeFieldCount persist the
 * revision, result key, posted link and change set as tagged, length-prefixed fields.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AddFileTransaction extends Transaction {

    /**
     * Name the new item gets in the folder. doExecute also uses it to look for clashes, and
     * getName shows it.
     */
    private FileName source;

    /**
     * Key of the created VersionedFile, set in doExecute or restored by readFieldCount. It is null
     * until then, and notifyCompletion pairs it with the entity key.
     */
    private ElementKey resultItem;

    /**
     * Returned by item.initialize; when non-null, notifyCompletion schedules a posted link from
     * it.
     */
    private NodePointer postedLink;

    /**
     * Revision of the created item after initialize; it is written on every serialization, even
     * when it is still zero.
     */
    private int revision;

    /**
     * Caller-supplied owner time for the folder; null means the clock's current time is used
     * instead.
     */
    private Long timestamp;

    private boolean hidden;

    /**
     * Thumbnail chunk bytes, parallel to previewTypes: entry i becomes one ThumbnailBlob of type
     * previewTypes[i].
     */
    private byte[][] previewData;

    private byte[] previewTypes;

    private CacheEntryFactory thumbnail;

    private MediaInfo mediaInfo;

    private CacheEntryFactory preview;

    /**
     * Change set handed to item.initialize and returned as the post-commit hook; it is serialized
     * together with the result fields.
     */
    private ChangeSet thumbnailInfo;

    /**
     * Built on the folder entry. It is registered as a target finder, passed to the new
     * VersionedFile, and supplies the fallback owner time.
     */
    private EventTimeTracker clock;

    /**
     * When true, an existing direct child with the same name is marked on the tree instead of
     * causing NameExistsException.
     */
    private boolean overwrite;

    private FolderOwnerChange tracker;

    private CancellableMonitor cancelCheck;

    private TreeVisitor linker;

    /**
     * Same as createWithOptions with strategy 0 and no cancellable context.
     */
    public static AddFileTransaction create(final ManagedSession session, final SharedFolder folder,
            final Long timestamp, final FileName source, final FileEntry3 resource, final CancellableMonitor cancel,
            final boolean overwrite, final boolean strict)
    		throws IOException, InterruptedException, ElementDeletedException, StorageQuotaException, ExceededMaxFileSizeException {
        return createWithOptions(session, folder, timestamp, source, resource, cancel, 0, null, overwrite, strict);
    }

    public static AddFileTransaction createWithOptions(final ManagedSession session, final SharedFolder folder,
            final Long timestamp, final FileName source, final FileEntry3 resource, final CancellableMonitor cancel,
            final int strat, final Cancellable context, final boolean overwrite, final boolean strict)
    		throws IOException, InterruptedException, ElementDeletedException, StorageQuotaException, ExceededMaxFileSizeException {

        // The folder is migrated first, so the owner pointer and the keys collected by the
        // constructor both come from the migrated instance.
        final SharedFolder tracked = (SharedFolder) NamedChildrenMigration.migrate(folder);

        // The size limit is checked before any caching work, so an oversized file fails with
        // ExceededMaxFileSizeException before anything is built.
        ExceededMaxFileSizeException.check(resource.getName(), resource.getSize());

        DiskCache cache = DomainApplication.getQueue().getCache();

        // Builds the content and preview factories and the thumbnail data; the strategy, context
        // and strict flag are passed through unchanged.
        AddFileTransaction2 y = new AddFileTransaction2(cache, cancel, source.getName(), tracked.ownerPointer(),
                resource, session.getConfig(), true, strat, context, strict);

        return new AddFileTransaction(session, tracked, timestamp, source, y.getResult(),
                y.getInnerTransaction(), y.getMetadataChunks(), y.getMetadataBytes(), y.getMetadataImage(),
                resource.isHidden(), overwrite, cancel);
    }

    private AddFileTransaction(final ManagedSession session, final SharedFolder folder, final Long timestamp,
            final FileName source, final CacheEntryFactory factory, final CacheEntryFactory preview,
            final byte[][] cs, final byte[] ts, final MediaInfo extras, final boolean hidden,
            final boolean overwrite, final CancellableMonitor cancel) throws StorageQuotaException {

        super(folder.getSession(), folder.getOwner(), collectAllKeys(folder));

        // Thumbnail chunks and types must come in pairs: either there are no chunks, or the types
        // array has the same length.
        assert ((cs == null) || (ts != null && cs.length == ts.length));

        thumbnailInfo = new ChangeSet(session, ClientApplication.currentContext().getConfig());
        this.source = source;
        clock = new EventTimeTracker(folder.getEntry());
        thumbnail = factory;
        this.hidden = hidden;
        previewData = cs;
        previewTypes = ts;
        this.preview = preview;
        mediaInfo = extras;
        this.timestamp = timestamp;
        this.overwrite = overwrite;
        cancelCheck = cancel;

        // Created after super so that getRootKey is available; the same tracker is later passed to
        // item.initialize.
        tracker = new FolderOwnerChange(getRootKey());
        linker = TreeVisitor.forParticipant(source, folder);
    }

    @Override
    protected void addTrackers(final ArrayList<TargetFinder> list) {
        // The linker, clock and owner tracker are added after the base finders, so all three take
        // part in target resolution.
        super.addTrackers(list);
        list.add(linker);
        list.add(clock);
        list.add(tracker);
    }

    @Override
    public ElementKey[] getExtraKeys() {
        return null;
    }

    @Override
    protected void doExecute(final OperationContext context) throws AbortException, ItemException, NameExistsException,
            FailureException, NamedCommand {

        // Cancellation is checked once, before any change is made to the folder.
        if (cancelCheck != null) {
            cancelCheck.check();
        }

        SharedFolder folder = (SharedFolder) context.getArguments()[0];

        // A direct child with this name decides between overwriting and failing. For example,
        // adding an existing name with overwrite false throws NameExistsException carrying that
        // child's key.
        ElementKey name = folder.findChildRef(source);

        if (name != null) {

            if (!overwrite) {
                throw new NameExistsException(name);
            }

            folder.getTree().markExisting(name);

        } else {

            // With no direct child, the linker may still map the name to another target. Any hit
            // is a clash, even when overwrite is set.
            name = linker.resolveTarget(folder, source);

            if (name != null) {
                throw new NameExistsException(name);
            }
        }

        VersionedFile item = new VersionedFile(folder, context, source, hidden, clock);
        // Runs only after the VersionedFile exists, because the linker needs the new item's entry
        // together with the folder entry and name.
        linker.removeParticipant(folder, folder.findEntry(context), source, item.getEntry());

        context.addCreated(item);

        // The owner time is the caller's timestamp when one was given, otherwise the clock's
        // current time.
        folder.setOwnerInfo(resolveMetadata(), getRootKey(), (timestamp != null) ? timestamp : clock.getCurrentTime());
        resultItem = item.getEntry();

        // Blobs are created only for a non-empty chunk array. The loop runs over previewTypes,
        // whose length the constructor assertion ties to previewData.
        if ((previewData != null) && (previewData.length > 0)) {

            for (int i = 0; i < previewTypes.length; i++) {
                ThumbnailBlob thumbnailBlob;

                thumbnailBlob = new ThumbnailBlob(item, previewData[i], previewTypes[i]);
                item.getAccessList().addEntry(thumbnailBlob.getEntry());
                context.addCreated(thumbnailBlob);
            }
        }

        // Initialization receives the change set, owner tracker, factories and media info, and
        // returns the posted link, which may be null.
        postedLink = item.initialize(thumbnailInfo, resolveMetadata(), getRootKey(), tracker, thumbnail, preview, mediaInfo);

        assert getEntityKey().equals(item.getOwner());
        revision = item.getRevision();

        // Only removable items get their host's resolvers added and their changes tracked.
        if (item.isRemovable()) {
            context.addResolvers(item.getHost());
            trackChanges(item, context);
        }
    }

    @Override
    protected ChangeSet getPostCommitHook() {
        return thumbnailInfo;
    }

    @Override
    public String getName() {
        // Falls back to a fixed message when source is null, as on an instance filled only by
        // readFieldCount, since source is not among the serialized fields.
        return (source == null) ? Messages.getString("AddFileTransaction.6")
                : Messages.getString("AddFileTransaction.addingof", source.getName());
    }

    public ElementKey getResultItem() {
        return resultItem;
    }

    @Override
    public void notifyCompletion(final ShareContainer container, final ChangeHandler listener) {

        super.notifyCompletion(container, listener);

        // An ElementException from any lookup below skips the remaining notifications without
        // being rethrown.
        try {

            final KeyPair key = new KeyPair(getEntityKey(), resultItem);

            if (postedLink != null) {
                // schedule link file creation
                PostedLinkScheduler.schedulePostedLink(getContext(), getEntityKey(), postedLink);
            }

            // A transfer message is posted only when the payload carries an attachment. Its
            // preview flag is true when that attachment lists at least one preview.
            if ((container.getPayload() != null) && (container.getPayload().getAttachment() != null)) {

                VersionedFile item = (VersionedFile) getContext().getHost().getMeta(key);

                boolean preview = !container.getPayload().getAttachment().getPreviews().isEmpty();
                RequestDispatcher
                        .post(new TransferMessage(item.getOwner().toLong(), item.getTypeCode(), item.getSize(), preview));
            }

        } catch (final ElementException x) {
            // ignore
        }
    }

    @Override
    public short getType() {
        return 116;
    }

    public AddFileTransaction() {
    }

    @Override
    public int readFieldCount(final ByteBuffer buffer) {

        int c = super.readFieldCount(buffer);

        // After the base fields comes one count byte, then that many entries, each made of an
        // unsigned-short size, an int field id and the value.
        byte count = buffer.get();

        for (int i = 0; i < count; i++) {

            int fieldSize = BufferCodec.readUnsignedShort(buffer);
            int field = buffer.getInt();
            int base = buffer.position();

            // Unknown ids go to addExtra. readExtra then runs for every field with its start
            // position and declared size.
            switch (field) {
                case -133575103:
                    revision = BufferCodec.readIntAlt(buffer);
                    break;

                case 106079:
                    resultItem = ElementKey.readKey(buffer);
                    break;

                case 2008008404:
                    postedLink = NodePointer.fromBuffer(buffer);
                    break;

                case 3496543:
                    thumbnailInfo = (ChangeSet) AbstractRecord2.deserialize(buffer);
                    break;

                default:
                    addExtra(buffer, fieldSize, field, c);
            }

            readExtra(buffer, base, fieldSize, field);
        }

        // Returns one more than the count reported by the base class.
        return c + 1;
    }

    @Override
    public int writeFieldCount(final ByteBuffer buffer) {

        int c = super.writeFieldCount(buffer);

        byte count = 0;
        // A placeholder byte is reserved for the field count; writeCountedExtras fills it in once
        // count is known.
        int x = reserveByte(buffer);

        // the revision is always written
        count++;

        // Each field reserves a length slot tagged with its id, writes its value, and then
        // patchLength fills the slot with the size written.
        int idx = reserveLength(buffer, -133575103);
        BufferCodec.putInt(revision, buffer);
        patchLength(buffer, idx);

        // Null fields are skipped and not counted, so this class contributes between one and four
        // fields.
        if (resultItem != null) {

            count++;
            int lengthIndex = reserveLength(buffer, 106079);
            resultItem.toBytes(buffer);
            patchLength(buffer, lengthIndex);
        }

        if (postedLink != null) {

            count++;
            int lengthIndex = reserveLength(buffer, 2008008404);
            postedLink.toBytes(buffer);
            patchLength(buffer, lengthIndex);
        }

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
