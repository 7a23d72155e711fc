/*
 * Adds or removes a shared folder's access entries across ShareBase elements. Keys in shareTargets
 * get an entry carrying the folder's token, keys in lockTargets lose theirs, and when the folder
 * has children its shared keys are pushed down the subtree. The constructor passes the folder and
 * the concatenated target keys to the superclass, and doExecute treats argument 0 as the folder
 * and every later argument as a share. ShareGroupVisitor runs as a tracker: it fills token from an
 * existing entry or stores a failure in failure2, and doExecute reads both. Only the two target
 * lists are serialized, not token, failure2 or the visitor.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

public class ShareGroupTransaction extends Transaction {

    private List<ElementKey> lockTargets;
    private List<ElementKey> shareTargets;
    private ShareGroupVisitor visitor;
    /**
     * Package-private so that ShareGroupVisitor can write token and failure2 directly.
     */
    PrivateKey token;
    ElementException failure2;

    public ShareGroupTransaction(SharedFolder folder, List<ElementKey> shareTargets, List<ElementKey> lockTargets) {
        // The destination array is sized to the sum of both lists; for example, 2 share targets
        // and 1 lock target give 3 slots.
        super(folder.getSession(), folder.getOwner(), folder.getEntry(), (ElementKey[])ArrayUtil.concat(shareTargets.toArray(new ElementKey[0]), lockTargets.toArray(new ElementKey[0]), new ElementKey[shareTargets.size() + lockTargets.size()]));
        this.shareTargets = shareTargets;
        this.lockTargets = lockTargets;
        this.visitor = new ShareGroupVisitor(this, folder);
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> list) {
        super.addTrackers(list);
        list.add(visitor);
    }

    @Override
    protected void doExecute(OperationContext operation) throws ElementException, ServiceException {
        Element2[] elements = operation.getArguments();
        SharedFolder folder = (SharedFolder)elements[0];
        // Every argument after the first is cast to ShareBase, so any other element type there
        // throws ClassCastException.
        ArrayList list = new ArrayList<ShareBase>(elements.length-1);
        for (int i = 1; i < elements.length; i++) {
            list.add((ShareBase)elements[i]);
        }

        // For a public folder with no cached token, a failure recorded by the visitor is rethrown
        // wrapped in a ServiceException, and otherwise notSupported is called.
        if (token == null && folder.getFolderData().isPublicFolder()) {
            if (failure2 != null) {
                throw new ServiceException(failure2);
            } else {
                folder.getFolderData().notSupported();
            }
        }

        // For a non-public folder with at least one share argument and one share target, a fresh
        // key pair replaces any cached token. Its private key becomes the token and its public key
        // goes to readUnsupported.
        if (!folder.getFolderData().isPublicFolder() && list.size() > 0 && shareTargets.size() > 0) {
            // The folder is activated once and checked again, and if it is still unreadable a
            // ServiceException is thrown.
            if (!folder.isReadableNow()) {
                folder.activate();
                if (!folder.isReadableNow()) {
                    throw new ServiceException("Could not activate " + folder + ". Should not happen. :)");
                }
            }

            KeyPair2 keyPair = new KeyPair2();
            token = keyPair.getPrivateKey();
            folder.getFolderData().readUnsupported(keyPair.getPublicKey());
        }

        // The stamp is the low 16 bits of nanoTime, and the same value is used for every entry
        // written in this run.
        short stamp = (short)Clock.nanoTime();
        for (ShareBase share : (ArrayList<ShareBase>)list) {
            // shareTargets is checked first, so a key present in both lists gets an entry rather
            // than losing one.
            if (shareTargets.contains(share.getKey())) {
                share.putEntry(folder, token, stamp);
            } else if (lockTargets.contains(share.getKey())) {
                share.removeEntryFor(folder);
            }
        }

        operation.addResolvers(folder.getHost());
        // Members are collected from the first share only, and propagation happens only when the
        // folder has children.
        if (folder.countChildrenIn(false, operation) > 0 && list.size() > 0) {
            HashSet<ElementKey> set = new HashSet<ElementKey>();
            ((ShareBase)list.get(0)).collectMembers(set);
            propagate(folder, set, operation);
        }
    }

    /**
     * Hands the folder's shared keys down its subtree for the given members: each child folder
     * that has children of its own passes them on in turn.
     */
    private void propagate(SharedFolder folder, Set<ElementKey> members, OperationContext operation)
            throws ElementException {
        // The keys are pushed to the direct children first, and then recursion continues only into
        // children that have children of their own.
        folder.pushToChildren(operation);
        for (SharedFolder child : folder.<SharedFolder>queryChildNodes(true, operation, ElementTypes.PARTITION_TYPES)) {
            if (child.countChildrenIn(false, operation) > 0) {
                propagate(child, members, operation);
            }
        }
    }

    @Override
    public short getType() {
        return 291;
    }

    public ShareGroupTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.readFieldCount(resultSet);
        byte fieldCount = resultSet.get();
        for (int i = 0; i < fieldCount; i++) {
            int count = BufferCodec.readUnsignedShort(resultSet);
            int hashCode = resultSet.getInt();
            int oldPosition = resultSet.position();

            switch (hashCode) {
                case -1765882476: // ShareGroupTransaction.shareTargets
                {
                    // A list is stored as a packed-int count followed by that many keys, which
                    // mirrors writeFieldCount.
                    int size = BufferCodec.readPackedInt(resultSet);
                    shareTargets = new ArrayList<ElementKey>(size);
                    for (int j = 0; j < size; j++) {
                        ElementKey key;
                        key = ElementKey.readKey(resultSet);
                        shareTargets.add(key);
                    }
                    break;
                }
                case 446607885: // ShareGroupTransaction.lockTargets
                {
                    int size = BufferCodec.readPackedInt(resultSet);
                    lockTargets = new ArrayList<ElementKey>(size);
                    for (int j = 0; j < size; j++) {
                        ElementKey key;
                        key = ElementKey.readKey(resultSet);
                        lockTargets.add(key);
                    }
                    break;
                }
                default:
                    addExtra(resultSet, count, hashCode, recordVersion);
                    break;
            }

            readExtra(resultSet, oldPosition, count, hashCode);
        }
        return recordVersion + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.writeFieldCount(resultSet);
        byte fieldCount = 0;
        int fieldCountPosition = reserveByte(resultSet);
        if (shareTargets != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1765882476);
            int size;
            size = shareTargets.size();
            BufferCodec.putPackedInt(size, resultSet);
            for (ElementKey key : shareTargets) {
                key.toBytes(resultSet);
                // size counts down once per key written, and the assert checks that the count
                // written up front matched the keys that followed.
                size--;
            }
            assert size == 0;
            patchLength(resultSet, hashCodePosition);
        }
        if (lockTargets != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, 446607885);
            int size;
            size = lockTargets.size();
            BufferCodec.putPackedInt(size, resultSet);
            for (ElementKey key : lockTargets) {
                key.toBytes(resultSet);
                size--;
            }
            assert size == 0;
            patchLength(resultSet, hashCodePosition);
        }

        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
