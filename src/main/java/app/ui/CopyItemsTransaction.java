/*
 * Copies a list of file items into a target folder. For each child, doExecute checks the storage
 * quota, checks that the name still maps to the expected key, and then either handles the existing
 * entry or creates a new copy. Index i lines up childOps, blockSizes and entryTypes, so the i-th
 * access check, expected name and expected key describe the same child. Each copied TreeNode is
 * recorded in copiedEntries as a source pair mapped to a destination pair, which getCopyMap
 * exposes. The quota source is the only field this class serializes.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Map;

import javax.annotation.Nonnull;

@SuppressWarnings("serial")
public class CopyItemsTransaction extends AbstractTreeSync {
    public CopyItemsTransaction(
              @Nonnull ManagedSession folder
            , @Nonnull TreeNode target
            , @Nonnull FileName [] replaced
            , @Nonnull ElementKey [] expectedKeys
            , @Nonnull FileItem[] children) throws StorageQuotaException {
        // The target's own key goes to the superclass as an extra key, alongside the replaced
        // names and expected keys.
        super(folder, target, replaced, expectedKeys, children, new ElementKey[]{target.getEntry()});
        freeSpaceSource = folder.getState();
        childOps = new ExclusiveAccessCheck[children.length];

        for(int i= 0; i < children.length; i++) {
            // Each child gets an access check on its owner pointer with LockMode.NONE, so its
            // metadata can be fetched by that key in doExecute.
            childOps[i] = new ExclusiveAccessCheck(children[i].ownerPointer(), LockMode.NONE, ElementTypes.QUAD_TYPES_B);
        }
    }

    /** Source of the available free space */
    private AbstractQuota freeSpaceSource;

    @Override
    public String getName() {
        return Messages.getString("Transaction.163");
    }


    @Override
    protected void doExecute(OperationContext context)
            throws ServiceException {

        TreeNode target = (TreeNode) context.getArguments()[0];
        assert !target.isDeleted() : "target is deleted !";

        context.addResolvers(this.getContext().getHost());
        long newBytes = 0;

        // process copied entries
        for(int i = 0; i < childOps.length; i++) {
            FileItem gc = (FileItem) context.getMeta(childOps[i].getOwnerKey());
            // Only elements of type 18 are cast to VersionedFile and counted against the quota;
            // every other type skips the space check.
            if(gc.getElementKey().getElementType() == 18) {
                BaseContent content = ((VersionedFile) gc).getCurrentVersion().getContent();
                // no extra space is consumed
                if(content != null && content.getType() == 3)
                    continue;
                // check for the available space
                newBytes += ((VersionedFile) gc).getSize();
                // newBytes accumulates across children: with 100 bytes free, files of 60 and 50
                // bytes pass the first check and fail the second at 110.
                if(newBytes > freeSpaceSource.getFreeSpace())
                    throw new ServiceException(new StorageQuotaException(newBytes, freeSpaceSource.getFreeSpace()));
            }
            FileName oldName = blockSizes[i];
            ElementKey oldKey = entryTypes[i];
            /* new element key ! Copying to the same folder is allowed */
            ElementKey newKey = null;
            // The name is resolved inside the target, so copying into the source's own folder
            // resolves against existing siblings.
            ElementKey key = pathResolver.resolveTarget(target, oldName);
            // A missing name becomes ONE_MINUS_SEVEN_ZERO so that equals can compare it. The copy
            // proceeds only when the found key is the expected one, or when no key was expected.
            // Otherwise a ServiceException reports the mismatch.
            key = (key == null) ? ElementKey.ONE_MINUS_SEVEN_ZERO : key;
            if(key.equals(oldKey) || oldKey.equals(ElementKey.ONE_MINUS_SEVEN_ZERO)) {
                // copy operation may overwrite previously deleted element
                if(!oldKey.equals(ElementKey.ONE_MINUS_SEVEN_ZERO)) {
                    // A type-19 entry is removed and newKey stays null, so a fresh copy is created
                    // below in its place.
                    if(key.getElementType() == 19)
                        target.getTree().removeItemByName(key);
                    else if(key.getElementType() == 18) {
                        // A type-18 entry keeps its key and receives the source content, so
                        // references to that key still point at the updated file.
                        copyEntry(context
                                , (VersionedFile) context.getMeta(new KeyPair(target.getOwner(), key))
                                , (VersionedFile) gc);
                        // references substitute
                        newKey = key;
                    }
                    else if(key.matchesAnyType(ElementTypes.PARTITION_TYPES)) {
                        SharedFolder replaced = (SharedFolder) context.getMeta(new KeyPair(target.getOwner(), key));
                        // A partition-type entry is merged with the source folder instead of being
                        // replaced, and it also keeps its key.
                        mergeStatus(replaced, (SharedFolder) gc);
                        newKey = key;
                    }
                }
                // newKey is still null when no key was expected, or when the existing entry was
                // removed or had an unhandled type.
                if(newKey == null) {
                    FileItem copy = copyItem(context, target, oldName, gc);
                    // If copyItem returns null, nothing is registered and newKey stays null, which
                    // is the value stored in the copy map for a TreeNode source.
                    if(copy != null) {
                        context.addCreated(copy);
                        JournaledNode entry = target.findEntry(context);
                        // The new key is bound to the expected name only after creation, so the
                        // name is claimed only by a child that exists.
                        pathResolver.removeParticipant(target, entry, oldName, copy.getEntry());
                        newKey = copy.getEntry();
                        // search and copy after the content has been assembled
                        context.addResolvers(copy.getHost());
                        // Resolvers for the copy's host are added before trackChanges, so later
                        // lookups can reach the copy's content.
                        trackChanges(copy, context);
                    }
                }
                // The target is re-stamped with the current time for every child processed, not
                // once per transaction.
                target.setOwnerInfo(resolveMetadata(), getRootKey(), Clock2.now());
                if(gc instanceof TreeNode) {
                    // add to the map of copied items
                    this.copiedEntries.put(gc.ownerPointer(), new KeyPair(target.getOwner(), newKey));
                }
            }
            else
                throw new ServiceException("Expected to replace " + oldName + "(" + oldKey +
                        ") but found " + oldName + "(" + key + ")");
        }

    }

    /**
     * Returns the live map that doExecute fills, not a copy.
     */
    public Map<KeyPair, KeyPair> getCopyMap() {
        return copiedEntries;
    }


    private FileItem copyItem(OperationContext ko
            , TreeNode current
            , FileName suggestedKey
            , FileItem gc) throws ServiceException {

        // Files become new children of the folder, folders are copied recursively, and any other
        // item type fails with a ServiceException.
        if(gc instanceof VersionedFile) {
            return createChild(ko, (SharedFolder)current, suggestedKey, (VersionedFile) gc);
        }
        else if(gc instanceof SharedFolder) {
            return copyFolder(ko, current, suggestedKey, (SharedFolder) gc);
        }
        else {
            assert false : "Cannot copy: " + gc;
            throw new ServiceException("Cannot copy: " + gc);
        }
    }


    /**
     * Copies a folder into the current folder under the given name.
     * @param context operation's arguments
     * @param current folder receiving the copy
     * @param suggestedKey name of the copy
     * @param folder folder to be copied
     * @return the copy
     * @throws ServiceException if copying fails
     */
    private SharedFolder copyFolder(OperationContext context
            , TreeNode current
            , FileName suggestedKey
            , SharedFolder folder) throws ServiceException {

        // The order matters: the copy is created first, then streams and metadata are filled,
        // owner info is stamped with the copy's creation date, and only then are the final name
        // and lock flag applied.
        SharedFolder copy = current.createCopy(folder, clock, context);

        // deeper level
        copyStreams(folder, context, current.getHost(), copy);

        copyMetadata(folder, copy);
        copy.setOwnerInfo(resolveMetadata(), getRootKey(), copy.getCreationDate());
        copy.setName(suggestedKey);
        copy.setLockedFlag(folder.isLocked());
        return copy;
    }

    // writer
    @Override
    public int writeFieldCount(ByteBuffer bb) {
        int count = super.writeFieldCount(bb);
        byte extraCount = 0;
        int fcPos = reserveByte(bb);
        // write 107953784
        if(this.freeSpaceSource != null) {
            extraCount++;
            int lenPos = reserveLength(bb, 107953784);
            this.freeSpaceSource.toBytes(bb);
            patchLength(bb, lenPos);
        }

        writeCountedExtras(bb, extraCount, fcPos, count);
        return count + 1;
    }
    // end writer

    @Override
    public short getType() {
        return 163;
    }

    // reader
    public CopyItemsTransaction() {super();}
    @Override
    public int readFieldCount(ByteBuffer bb) {
        int fieldCount = super.readFieldCount(bb);
        byte extraCount = bb.get();
        int i = 0;
        int pos = 0;
        while(i < extraCount) {

            int elen = BufferCodec.readUnsignedShort(bb);
            Integer ekey = Integer.valueOf(bb.getInt());
            pos = bb.position();
            switch(ekey.intValue()) {
                case 107953784: {

                    // The record deserializer decides the concrete type; the cast assumes an
                    // AbstractQuota was written.
                    this.freeSpaceSource = (AbstractQuota) AbstractRecord2.deserialize(bb);
                    break;
                }
                default: addExtra(bb, elen , ekey , fieldCount);
            }
            readExtra(bb, pos, elen , ekey);
            i++;
        }
        return fieldCount + 1;
    }
    // end reader

}
