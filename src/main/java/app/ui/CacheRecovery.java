/*
 * Opens the index, the entry log and the property store for one cache path, then brings the index
 * up to date with the log. The index is opened first because the log is opened with its size and,
 * in the checkpointing case, with the index itself. Entries from the index's size up to the log's
 * total written count are replayed through a RecoveryVisitor. Index records older than the log
 * head are then removed, and the index is saved with the log's end offset when the two differ. The
 * getters return the objects built here.
 */
package app.ui;

import java.io.File;

/**
 * Opens the entry log of a cache file and recovers the index from the entries
 * that it does not cover yet.
 */
public class CacheRecovery<K, V> {
    private CacheIndex index;

    private QueueFile dataFile;

    private PropertyStore fileHandle;

    public CacheRecovery(final DbErrorHandler errorHandler,
                         final KeyHasher hasher,
                         final File path,
                         final long capacity,
                         final FileCache fileCache) throws CorruptionException, CacheLockException {
        
        index = new CacheIndex(path);
        dataFile = openEntryLog(path, capacity, fileCache, index);
        fileHandle = new PropertyStore(path);
    
        long pos = index.getSize();
        long tail = dataFile.getTotalWritten();
        // Replays only the part of the log that the index does not cover yet; errors found while
        // reading go to errorHandler.
        dataFile.readRange(errorHandler, pos, tail, new RecoveryVisitor<K, V>(hasher, index));
        index.removeOlderThan(dataFile.getHeadOffset());

        /* recover segments which were not counted yet */
        if (pos != dataFile.getEndOffset()) {
            // An index size beyond the log's end offset stops construction with both offsets and
            // the capacity in the message.
            if (pos >= dataFile.getEndOffset()) {
                throw new RuntimeException(pos + ", " + dataFile.getEndOffset() + ", " + capacity);
            }
            index.save(dataFile.getEndOffset());
        }
    }


    private QueueFile openEntryLog(File file, long capacity, FileCache cache, CacheIndex pointers) {
        try {
            // If the checkpointing format is rejected, the index is reset under the file's name
            // and a plain QueueFile is opened with the index size read after that reset.
            return new CheckpointingFile(this, file, capacity, cache, pointers.getSize(), pointers);
        }
        catch (FormatException e) {
            try {
                pointers.reset(file.getName());
                return new QueueFile(file, capacity, cache, pointers.getSize());
            }
            catch (FormatException ex) {
                throw new RuntimeException(ex);
            }
        }
    }


    public CacheIndex getPointers() {
        return index;
    }


    public QueueFile getEntryLog() {
        return dataFile;
    }


    public PropertyStore getFileHandle() {
        return fileHandle;
    }
}
