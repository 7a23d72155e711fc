/*
 * Holds a transaction's data in a tagged, length-prefixed binary form. It is filled from a
 * Transaction, from explicit parts, or from a buffer by readFieldCount, and writeFieldCount writes
 * it back. Only non-null fields are written, each under an int tag that readFieldCount recognizes,
 * so a new field needs its tag in both methods.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Serializable data of a transaction passed along when it is invoked.
 */
public class TransactionPayload extends AbstractRecord2 {

    private OptionListMessage lockHints;
    private ItemListMessage pendingChanges;
    private BaseMessage2 rootHandle;
    private ShareAccessMessage extraData;
    private BindingMessage extraInfo;
    /**
     * No constructor sets this list; only readFieldCount fills it, and writeFieldCount still
     * writes it back when present.
     */
    @Deprecated
    private ArrayList<OwnerEntry> extraList;
    private ChangeSet postCommitHook;

    public TransactionPayload( Transaction kq)
    {
        lockHints = kq.getLockHints();
        pendingChanges = kq.getPendingChanges();
        rootHandle = kq.getSessionHandle();
        postCommitHook = kq.getPostCommitHook();
        extraData = kq.getExtraData();
        // With assertions enabled, these check that a non-empty hook is not owned by
        // ONE_MINUS_SEVEN_ZERO and that allHaveLinks holds; the failure message adds the
        // transaction type.
        assert postCommitHook == null || postCommitHook.isEmpty() ||
               !postCommitHook.getOwner().equals( ElementKey.ONE_MINUS_SEVEN_ZERO);
        assert postCommitHook == null || postCommitHook.allHaveLinks() :
               postCommitHook + ", " + kq.getType();
        extraInfo = kq.getHints();
    }

    public TransactionPayload( BaseMessage2 rootHandle) {
        // Lock hints, pending changes and the other fields stay null, so only the root handle is
        // written.
        this( null, rootHandle, null);
    }

    public TransactionPayload( OptionListMessage lockHints, BaseMessage2 rootHandle,
                               ItemListMessage pendingChanges)
    {
        this.lockHints = lockHints;
        this.pendingChanges = pendingChanges;
        this.rootHandle = rootHandle;
    }

    @Override
    public short getType() {
        return 1399;
    }

    public TransactionPayload() {}

    /** The relation changes the transaction asks for, or null. */
    public OptionListMessage getLockHints() {
        return lockHints;
    }

    /** The changes the commit brings to the owner's blobs, or null. */
    public ChangeSet getPostCommitHook() {
        return postCommitHook;
    }

    @Override
    public int readFieldCount( ByteBuffer buf)
    {
        int n = super.readFieldCount( buf);
        // The entry count is one signed byte, so at most 127 entries round-trip.
        int len = buf.get();
        for ( int i = 0; i < len; i++) {
            int length = BufferCodec.readUnsignedShort( buf);
            int nextId = buf.getInt();
            // Each entry is an unsigned-short length, an int tag, then the body; the body's start
            // position goes to readExtra with the length and tag.
            int marker = buf.position();
            switch ( nextId) {
                case 3079624: {
                    // The owner list body is a packed-int count followed by that many OwnerEntry
                    // records.
                    int l = BufferCodec.readPackedInt( buf);
                    extraList = new ArrayList<OwnerEntry>( l);
                    for ( int j = 0; j < l; j++) {
                        OwnerEntry key = OwnerEntry.fromBuffer( buf);
                        extraList.add( key);
                    }
                    break;
                }
                case 3496543: postCommitHook = ( ChangeSet) deserialize( buf); break;
                case -785948845: lockHints = ( OptionListMessage) deserialize( buf); break;
                case -1161803523: pendingChanges = ( ItemListMessage) deserialize( buf); break;
                case -1422235900: extraData = ( ShareAccessMessage) deserialize( buf); break;
                case -408302883: rootHandle = ( BaseMessage2) deserialize( buf); break;
                case -1396673086: extraInfo = ( BindingMessage) deserialize( buf); break;
                // Tags not listed here are handed to addExtra instead of being dropped.
                default: addExtra( buf, length, nextId, n);
            }
            readExtra( buf, marker, length, nextId);
        }
        return n + 1;
    }

    @Override
    public int writeFieldCount( ByteBuffer buf)
    {
        int bytesWritten = super.writeFieldCount( buf);
        byte totalFields = 0;
        // The count byte is reserved first because the number of present fields is known only
        // after they are written.
        int countIdx = reserveByte( buf);
        if ( pendingChanges != null) {
            totalFields++;
            // reserveLength writes the tag and a length placeholder; patchLength fills in the body
            // size once it is written.
            int lengthIdx = reserveLength( buf, -1161803523);
            pendingChanges.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        if ( extraData != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, -1422235900);
            extraData.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        if ( extraInfo != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, -1396673086);
            extraInfo.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        if ( extraList != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, 3079624);
            // n counts down once per entry; the assertion confirms exactly the announced number of
            // entries was written.
            int n = extraList.size();
            BufferCodec.putPackedInt( n, buf);
            for ( OwnerEntry cell: extraList) {
                cell.toBytes( buf);
                n--;
            }
            assert n == 0;
            patchLength( buf, lengthIdx);
        }
        if ( lockHints != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, -785948845);
            lockHints.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        if ( postCommitHook != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, 3496543);
            postCommitHook.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        if ( rootHandle != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, -408302883);
            rootHandle.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        // For example, with only pendingChanges and rootHandle set, totalFields ends at 2 and is
        // passed here with the reserved count position.
        writeCountedExtras( buf, totalFields, countIdx, bytesWritten);
        return bytesWritten + 1;
    }
}
