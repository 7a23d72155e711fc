/*
 * Adds FileItems as links to a FavoritesNode, either within one node or from a source node into a
 * target node. The constructor builds one RecordEntry per item with a fresh outbox key. doExecute
 * adds them to the target's link tree and collects a KeyPair for each link whose key is already in
 * the source's favorite set. collectRecords reports those pairs to the listener as FAVORITE
 * envelopes. The pair list is the one field this class serializes.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FavoriteTransaction extends Transaction {

    private RecordEntry[] links;

    private ArrayList<KeyPair> favorites;

    private TreeVisitor linker;

    public FavoriteTransaction(final FavoritesNode node, final FileItem... nodes) {

        super(node);
        createLinks(nodes);
        linker = TreeVisitor.forLegacy(node);

        favorites = new ArrayList<KeyPair>();
    }

    public FavoriteTransaction(final FavoritesNode source, final FavoritesNode target,
            final FileItem... nodes) {

        super(source, target);
        createLinks(nodes);
        // The linker is bound to the node that receives the links, which here is the target.
        linker = TreeVisitor.forLegacy(target);

        favorites = new ArrayList<KeyPair>();
    }

    @Override
    protected void addTrackers(final ArrayList<TargetFinder> list) {
        super.addTrackers(list);
        list.add(linker);
    }

    /**
     * Links are built at construction, so their keys come from the outbox of the context current
     * at that time. Each link gets the item's name, the root key and a new share key.
     */
    private void createLinks(final FileItem... nodes) {

        links = new RecordEntry[nodes.length];

        int c = 0;

        for (FileItem item : nodes) {

            // Each link draws its own key from the outbox for type 19.
            ElementKey key = getContext().getOutbox().getKeyForType((byte) 19);
            links[c++] = new RecordEntry(key, item.getName(), getRootKey(), item.newShareKey());
        }
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.135");
    }

    @Override
    protected void doExecute(final OperationContext context) throws OperationException {

        Element2[] items = context.getArguments();
        // One argument means the source and target are the same node. Two mean items[0] is the
        // source and items[1] is the target.
        assert (items.length == 1 || items.length == 2);

        FavoritesNode source = (FavoritesNode) items[0];
        FavoritesNode target = (items.length == 2) ? (FavoritesNode) items[1] : source;

        if (target.getTree() == null) {
            target.initLinkStore(target.getFolderData().createTree());
        }

        for (RecordEntry link : links) {

            // Each link's attributes are replaced by what the linker finds for them in the target
            // before the link is inserted.
            link.setAttributes(linker.findParticipant(target, link.getAttributes()));
            target.getTree().addItem(link);

            // Only links whose key is in the source's favorite set produce a pair. For example, of
            // three links with one such key, favorites gains one entry.
            if (source.getFavoriteSet().contains(link.getKey5())) {
                favorites.add(link.toKeyPair());
            }
        }

        target.setOwnerInfo(resolveMetadata(), getRootKey(), Clock2.now());
    }

    @Override
    protected void collectRecords(final Element2[] futures, final Element2[] items, final ResponseListener listener) {

        super.collectRecords(futures, items, listener);

        // favorites is null only on an instance whose serialized form lacked that field.
        if (favorites != null) {

            for (KeyPair favorite : favorites) {
                listener.onEnvelope(favorite, null, Category.FAVORITE);
            }
        }
    }

    @Override
    public short getType() {
        return 135;
    }

    public FavoriteTransaction() {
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
                case -1060451472:
                    int size = BufferCodec.readPackedInt(buffer);
                    favorites = new ArrayList<KeyPair>(size);
                    for (int j = 0; j < size; j++) {
                        KeyPair child = KeyPair.read(buffer);
                        favorites.add(child);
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

        if (favorites != null) {

            count++;
            int lengthIndex = reserveLength(buffer, -1060451472);
            int size = favorites.size();

            BufferCodec.putPackedInt(size, buffer);

            for (KeyPair favorite : favorites) {
                favorite.toBytes(buffer);
                // The countdown lets an assertion check that exactly size pairs follow the packed
                // length.
                size--;
            }

            assert (size == 0);
            patchLength(buffer, lengthIndex);
        }

        writeCountedExtras(buffer, count, x, c);

        return c + 1;
    }
}
