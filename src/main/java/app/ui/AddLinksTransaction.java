/*
 * Adds a batch of links to a directory-type shared folder that grants ADD_LINKS. The constructor
 * stores the entries, their names and the key each name is allowed to replace. doExecute resolves
 * each name through the TreeVisitor, removes an expected existing item, and records the created
 * ItemLink nodes and their indexes. invoke hands those nodes and indexes to the dispatcher, with
 * an AddLinksListener relaying the outcome to the archiver. nodes, links and indexes are
 * serialized as counted arrays.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.annotation.Nonnull;

public class AddLinksTransaction extends Transaction {

    /**
     * Entries to add; index i pairs with sources[i] and expected[i].
     */
    private RecordEntry[] links;

    private ItemLink[] nodes;

    /**
     * Position returned by folder.addLink for nodes[i].
     */
    private int[] indexes;

    private TreeVisitor linker;

    /**
     * For each name, the key it may replace. A different key already under that name aborts the
     * whole batch.
     */
    private
    @Nonnull
    ElementKey[] expected;

    private
    @Nonnull
    FileName[] sources;

    public AddLinksTransaction(final @Nonnull SharedFolder folder, final @Nonnull RecordEntry[] participants,
            final @Nonnull FileName[] toAdd, final @Nonnull ElementKey[] deleted) {

        super(folder);

        // Preconditions, checked only when assertions are on: the folder allows ADD_LINKS and its
        // owner is a directory type.
        assert folder.getEffectiveAccessLevel().allows(Permission.ADD_LINKS) : folder;
        assert folder.getOwner().matchesAnyType(ElementTypes.DIRECTORY_TYPES) : folder;

        linker = TreeVisitor.forParticipants(toAdd, folder);

        this.links = participants;
        this.expected = deleted;
        this.sources = toAdd;
    }

    @Override
    protected void addTrackers(final ArrayList<TargetFinder> list) {
        super.addTrackers(list);
        list.add(linker);
    }

    @Override
    protected boolean isTracked() {
        return false;
    }

    @Override
    protected Permission[] getAccessLevels(Element2[] items) {
        // ADD_LINKS is required whatever items are passed in.
        return new Permission[]{Permission.ADD_LINKS};
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.127");
    }

    @Override
    protected void doExecute(final OperationContext context) throws SilentAbortException, NameExistsException {

        SharedFolder folder = (SharedFolder) context.getArguments()[0];

        // A folder without a link tree gets one built from its folder data before any link is
        // added.
        if (folder.getTree() == null) {
            folder.initLinkStore(folder.getFolderData().createTree());
        }

        nodes = new ItemLink[links.length];
        indexes = new int[links.length];
        int c = 0;

        context.addResolvers(folder.getHost());

        /*
         * try to add all links
         */

        for (int index = 0; index < links.length; index++) {

            // Example: if sources[1] already resolves to expected[1], that item is removed and
            // replaced. If it resolves to any other key, NameExistsException names the owner of
            // links[1] and no later link is added.
            ElementKey key = linker.resolveTarget(folder, sources[index]);

            if (key != null) {

                if (!key.equals(expected[index])) {
                    throw new NameExistsException(links[index].getOwnerKey());
                }

                folder.getTree().removeItemByName(key);
            }

            // The entry takes its name attributes before the link request is built from it.
            links[index].setAttributes(sources[index]);

            nodes[c] = folder.newLinkRequest(links[index]);
            indexes[c] = folder.addLink(nodes[c]);

            trackChanges(folder, links[index], context);
            c++;
        }

        // With no links added, the transaction aborts silently. Otherwise the three arrays are
        // trimmed to the c entries that were added.
        if (c == 0) {
            throw new SilentAbortException();

        } else if (c < links.length) {

            nodes = ArrayUtil.truncate(nodes, new ItemLink[c]);
            indexes = ArrayUtil.truncate(indexes, new int[c]);
            links = ArrayUtil.truncate(links, new RecordEntry[c]);
        }

        // Owner info is stamped with the current time after all links are in.
        folder.setOwnerInfo(resolveMetadata(), getRootKey(), Clock2.now());
    }

    @Override
    public void invoke(final TaskDispatcher dispatcher, final AbstractRefRecord source, final Archiver archiver) {

        try {

            TransactionRecord fail = getState();
            SharedFolder folder = (SharedFolder) fail.getExisting()[0];
            GroupElement group = (GroupElement) folder.getSessionItem();

            AddLinksListener delegate = new AddLinksListener(this, archiver);

            dispatcher.queueLaunch(delegate, folder.getOwner(), null, fail.getTargets()[0], nodes, indexes,
                    getPendingResult(), source, group.getAccount().getFilter(), source.getLocator());

        } catch (final ElementException fail) {
            // Lookup failures are reported through archiver.onError instead of being thrown.
            archiver.onError(fail);
        }
    }

    @Override
    public short getType() {
        return 127;
    }

    public AddLinksTransaction() {
    }

    @Override
    public int readFieldCount(final ByteBuffer buffer) {

        int c = super.readFieldCount(buffer);

        byte count = buffer.get();

        for (int i = 0; i < count; i++) {

            int fieldSize = BufferCodec.readUnsignedShort(buffer);
            int field = buffer.getInt();
            int base = buffer.position();

            switch (field) {
                case -723410859:
                    // size is declared in this case and reused by the other two array cases. Each
                    // array is read as a packed length followed by that many elements.
                    int size = BufferCodec.readPackedInt(buffer);
                    nodes = new ItemLink[size];
                    for (int j = 0; j < size; j++) {
                        ItemLink node = ItemLink.fromBytes(buffer);
                        nodes[j] = node;
                    }
                    break;

                case 111188:
                    size = BufferCodec.readPackedInt(buffer);
                    indexes = new int[size];
                    for (int j = 0; j < size; j++) {
                        int idx = BufferCodec.readIntAlt(buffer);
                        indexes[j] = idx;
                    }
                    break;

                case 102977465:
                    size = BufferCodec.readPackedInt(buffer);
                    links = new RecordEntry[size];
                    for (int j = 0; j < size; j++) {
                        RecordEntry entry = RecordEntry.readEntry(buffer);
                        links[j] = entry;
                    }
                    break;

                default:
                    addExtra(buffer, fieldSize, field, c);
            }

            readExtra(buffer, base, fieldSize, field);
        }

        return c + 1;
    }

    @Override
    public int writeFieldCount(final ByteBuffer buffer) {

        int c = super.writeFieldCount(buffer);

        byte count = 0;
        int x = reserveByte(buffer);

        // Each array is written as a packed length followed by its elements; null arrays are left
        // out and not counted.
        if (nodes != null) {
            count++;
            int lengthIndex = reserveLength(buffer, -723410859);
            BufferCodec.putPackedInt(nodes.length, buffer);
            for (ItemLink node : nodes) {
                node.toBytes(buffer);
            }
            patchLength(buffer, lengthIndex);
        }

        if (links != null) {
            count++;
            int lengthIndex = reserveLength(buffer, 102977465);
            BufferCodec.putPackedInt(links.length, buffer);
            for (RecordEntry link : links) {
                link.toBytes(buffer);
            }
            patchLength(buffer, lengthIndex);
        }

        if (indexes != null) {
            count++;
            int lengthIndex = reserveLength(buffer, 111188);
            BufferCodec.putPackedInt(indexes.length, buffer);
            for (int index : indexes) {
                BufferCodec.putInt(index, buffer);
            }
            patchLength(buffer, lengthIndex);
        }

        writeCountedExtras(buffer, count, x, c);

        return c + 1;
    }
}
