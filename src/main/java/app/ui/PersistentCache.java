/*
 * Stores key/value pairs as entries appended to a segmented data file, with an index mapping the
 * hash of each encoded key to the offset of the newest entry for that hash. Each new entry records
 * the previous offset for its hash, so lookups walk this chain backward until the key bytes match.
 * Removal appends a tombstone. The constructor locks the directory and runs recovery to get the
 * data file, index and properties. Compaction feeds old segments to a Compactor through
 * collectEntries and rewriteIfCurrent. Most operations take rwLock, then this object's monitor.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An append-only persistent cache.
 */
public class PersistentCache<K,V> implements KeyValueStore<K,V>{
  
  private static final Logger log = LoggerFactory.getLogger(PersistentCache.class);
  private PropertyStore properties;

  private DirLock lock;
  /**
   * Maps a hash of each encoded key to the offset of the newest entry with that hash, or -1 when
   * there is none. It is set to null by closeWith and detachFiles.
   */
  protected CacheIndex index;
  QueueFile dataFile;
  private boolean useBuffered;
  final Codec<K> keyCodec;
  final Codec<V> valueCodec;
  /**
   * Turns key bytes into the int id used by the index. Distinct keys can share an id, which is why
   * lookups compare key bytes along the chain.
   */
  KeyHasher hasher;
  ReadWriteLockGuard rwLock;
  private final FileCache fileCache;
  DbErrorHandler errorHandler;
  /**
   * Non-null once closed, and checkOpen then throws it, so later calls fail with the reason the
   * cache was closed.
   */
  private CacheClosedException closedCause;
  /**
   * When set, checkWritable throws it, which blocks writes while reads still pass checkOpen.
   */
  private BusyException failure;
  /**
   * The compaction in progress, or null. It is read and written under the monitor, so only one
   * compaction runs at a time.
   */
  private Compactor<K> compactor;
  /**
   * Cleared only by markReadOnly. compactWith asserts it is true and truncateTail asserts it is
   * false, checks that run only with assertions enabled.
   */
  private boolean writable;
  /**
   * Byte limit for each chunk the compactor collects. The constructor also hands its initial value
   * to recovery.
   */
  private int maxFileSize;

  public PersistentCache(File dir, String prefix, Codec<K> keyCodec, Codec<V> valueCodec) 
      throws InterruptedException, CacheLockException {
    this(new DefaultErrorHandler(), dir, prefix, keyCodec, valueCodec);
  }
  
  /**
   * @param prefix tag to uniquely identify the cache in the given directory.
   *  Must not end in a digit.
   */
  public PersistentCache(DbErrorHandler errorHandler, File dir, String prefix, Codec<K> keyCodec, Codec<V> valueCodec) 
      throws InterruptedException, CacheLockException {

    // Defaults are a new KeyHasher, a size of 10485760, buffered entries, and tenGigDisk off.
    this(new KeyHasher(), errorHandler, dir, prefix, keyCodec, valueCodec, 10485760, true, false);
  }
  
  public PersistentCache(DbErrorHandler errorHandler, File dir,
      String prefix, Codec<K> keyCodec, Codec<V> valueCodec, int maxSize) 
          throws InterruptedException, CacheLockException {
    this(new KeyHasher(), errorHandler, dir, prefix, keyCodec, valueCodec, maxSize, true, false);
  }

  public PersistentCache(
                                    KeyHasher keyHasher, 
                                    DbErrorHandler errorHandler, File dir, 
                                    String prefix, Codec<K> keyCodec, Codec<V> valueCodec, 
                                    int maxSize,
                                    boolean useBuffered, boolean tenGigDisk) throws InterruptedException, CacheLockException {
    // With assertions enabled, an empty prefix makes charAt throw before the check.
    assert !Character.isDigit(prefix.charAt(prefix.length()-1)):"last character must not be a digit";
    
    boolean ok = false;
    File adHocDir = new File(dir, prefix);
    // mkdir returns true only when the directory did not exist yet, so LegacyMigrator runs only
    // when the directory is first created.
    boolean created = adHocDir.mkdir(); 
    if (created) {
      LegacyMigrator migrator = new LegacyMigrator(dir, prefix);
      migrator.migrateTo(adHocDir);
    }
    this.writable = true;
    // lock before the entries are indexed and loaded
    this.lock = new DirLock(adHocDir);
    this.useBuffered = useBuffered;
    this.errorHandler = errorHandler;
    this.hasher = keyHasher;
    this.rwLock = new ReadWriteLockGuard();
    this.fileCache = new FileCache(tenGigDisk);
    this.maxFileSize = maxSize;
 
    this.keyCodec = new CodecAdapter<K>(keyCodec);
    this.valueCodec = new CodecAdapter<V>(valueCodec);
    // If open throws, the finally block releases the directory lock so a failed construction does
    // not leave the directory locked.
    try {
      open(adHocDir, maxSize, fileCache);
      ok = true;
    } finally {
      if (!ok) {
        try {
          lock.release();
        } catch (CacheLockException e) {
          // don't mask the previous exception
        }
      }
    }
  }
  
  public void setMaxFileSize(int maxFileSize) {
    this.maxFileSize  = maxFileSize;
  }

  public void markReadOnly() {
    writable = false;
  }
 
  public void compact() throws CacheLockException, InterruptedException, CacheClosedException, BusyException {
    compactWith(0.60, null);
  }

  public void compactWith(double fillThreshold, EntryFilter2<K> filter)
      throws CacheLockException, InterruptedException, CacheClosedException, BusyException {
    assert writable;
    // taskToRun stays null when another compaction holds the slot or the fill ratio is already at
    // or above fillThreshold, and the call then returns without compacting.
    Compactor<K> taskToRun = null;
    synchronized (this) {
      if (compactor == null) {
        taskToRun = newCompactor(fillThreshold, filter, maxFileSize);
        compactor = taskToRun;
      } 
    }
    if (taskToRun != null) {
      try {
        taskToRun.compact();
        synchronized (this) {
          // Index and data file are re-read under the monitor because a close during compaction
          // sets them to null. Index offsets below the new head are then dropped.
          CacheIndex oldIndex = index;
          QueueFile oldFile = dataFile;
          if (oldIndex != null && oldFile != null) {
            oldIndex.removeOlderThan(oldFile.getHeadOffset());
          }
        }
      } finally {
        // Cleared in finally so that a failed or interrupted compaction does not block later
        // calls.
        synchronized (this) {
          compactor = null;
        }
      }
    }
  }
  
  /**
   * Starts a new data file for the entries to come, so that a compaction reaches the current one.
   */
  public synchronized void closeDataFile() {
    checkWritable();
    dataFile.closeTail();
  }

  private synchronized Compactor<K> newCompactor(double fillThreshold, EntryFilter2<K> filter, int maxFileSize) {
    checkWritable();
    // Example: compact() passes 0.60, so a fill ratio of 0.75 returns null and no compaction
    // starts, while 0.40 creates one.
    if (getFillRatio() < fillThreshold) {
      return new Compactor<K>(errorHandler, keyCodec, this, fillThreshold, filter, maxFileSize);
    } else {
      return null;
    }
  }

  /**
   * Starts the recovery process that assures the index
   * corresponds to a consistent state of the data file.
   */
  private void open(File dir, long n, FileCache fileCache) throws CacheLockException {
    try {
      CacheRecovery<K, V> recovery = new CacheRecovery<K, V>(errorHandler, hasher, dir, n, fileCache);
      this.dataFile = recovery.getEntryLog();
      this.index = recovery.getPointers();
      this.properties = recovery.getFileHandle();
    } catch(CorruptionException e) {
      // On corruption, the index and data file are deleted and recovery is tried again on the
      // emptied directory. Each further CorruptionException repeats this.
      createFiles(lock, dir);
      this.open(dir, n, fileCache);
    }
  }

  /**
   * Collects the next chunk of entries of a file, starting at positions[0].
   * positions[0] is set to the start of the following chunk, or -1 at the end of the file.
   */
  Collection<EntryRef> collectEntries(DbErrorHandler errorHandler, int currentIndex, long[] positions, int maxFileSize)
      throws DataFileMissingException {
    rwLock.acquire(false);
    try {
      synchronized(this) {
        ArrayList<EntryRef> result = new ArrayList<EntryRef>();
        long startPos = positions[0];
        // Preset to -1 so that a read reaching the end without the collector stopping tells the
        // caller the file is done. ChunkCollector overwrites it with the position where it
        // stopped.
        positions[0] = -1L;
        dataFile.readSegment(currentIndex, startPos, errorHandler, new ChunkCollector(this, maxFileSize, positions, result));
        return result;
      }
    } finally {
      rwLock.release();
    }
  }

  /**
   * Used by the compactor for each value entry of an old segment. If the entry at pos is still the
   * newest for its key, it is touched and appended again at the tail so the old copy can be
   * archived. Returns whether it was rewritten.
   */
  boolean rewriteIfCurrent(ValueEntry e, long pos)
      throws BrokenChainException, BusyException, CacheClosedException {
    rwLock.acquire(false);
    try {
      synchronized(this) {
        checkWritable();
        if (isCurrent(e, pos)) {
          e.touch();
          writeEntry(e.getKey(), e.getValue());
          return true;
        } else {
          return false;
        }
      }
    } finally {
      rwLock.release();
    }
  }

  @SneakyThrows
  boolean isCurrent(CacheEntry2 entry, long pos) throws BrokenChainException {
      byte[] key = entry.getKey();
      int id = hasher.hash(key);
      long currentPos = index.getOffset(id);
      while(true) {
        if (pos == currentPos) {
          return true;
        } else if (pos > currentPos) {
          // the position is not in the index chain; register it in the index
          log.error("Unreferenced entry found at " + pos + " while iterating through " + this
              + " with index " + index.describe(id, pos));
          index.recordAccess(id, pos, entry instanceof ValueEntry);
          return true;
        } else {
          try {
          CacheEntry2 ce = dataFile.readAt(currentPos);
          if (ce.matchesKey(key)) {
            return false;
          } else {
            currentPos = ce.getPrevPos();
          }
          } catch (FileMissingException e) {
            // A link in a missing file means pos can't be reached from the head, so it is reported
            // as a broken chain.
            throw new BrokenChainException("Entry " + Arrays.toString(key) + " at pos " + pos + " is not in link chain");
          } catch (DataFileMissingException e) {
            // A missing data file is reported and the entry is treated as current, so the
            // compactor rewrites it.
            errorHandler.reportCorruption(e);
            return true;
          }
        }
      }
  }

  
  @Override
  public void put(K key, V value) throws DbSerializationException, CacheLockException, BusyException, CacheClosedException {
    rwLock.acquire(true);
    try {
      synchronized(this) {
        writeEntry(keyCodec.encode(key), valueCodec.encode(value));
      }
    } finally {
      rwLock.release();
    }
  }
  
  /**
   * Writes the entries of the map and tombstones for the keys to clear in one batch.
   */
  public synchronized void putAll(Map<K, V> map, Collection<K> keysToClear)
      throws CacheClosedException, DbSerializationException, CacheLockException, BusyException {
    checkWritable();
    // Entries start with prev -1, and the real prev offsets are set in the append loop from the
    // index at that moment.
    ArrayList<CacheEntry2> entries = new ArrayList<CacheEntry2>();
    for (Map.Entry<K, V> entry : map.entrySet()) {
      entries.add(newEntry(keyCodec.encode(entry.getKey()), valueCodec.encode(entry.getValue()), -1L));
    }
    for (K key : keysToClear) {
      // A key must not be both written and cleared in one batch. This is checked only with
      // assertions enabled.
      assert !map.containsKey(key);
      byte[] bytes = keyCodec.encode(key);
      int id = hasher.hash(bytes);
      // Tombstones are added only when the key's hash has an index entry. Only the hash is
      // checked, so a never-stored key sharing a hash with a stored one still gets a tombstone.
      if (index.getOffset(id) != -1) {
        entries.add(new TombstoneEntry(bytes, -1L));
      }
    }
    // Predicts where the tail will end after the batch by replaying segment rollover over the
    // entry sizes.
    long pos = dataFile.getEndOffset();
    long nominalEnd = pos;
    long size = 0;
    long segmentSize = dataFile.getSegmentSize();
    long segmentStart = dataFile.getLastSegmentIndex() * segmentSize;
    long used = pos - segmentStart;
    for (CacheEntry2 entry : entries) {    
      entry.setPos(1L);
      int entrySize = entry.getSize();
      size += entrySize;
      // Mirrors AppendLog.append3: a tail that reached segmentSize rolls over to a new segment.
      if (used >= segmentSize) {
        segmentStart += segmentSize;
        used = 0;
      }
      used += entrySize;
    }
    // Example: segmentSize 100, end offset 250 and last segment index 2 give segmentStart 200 and
    // used 50. Entries of 30 and 40 bytes raise used to 120 without rollover, so pos is 200 +
    // min(100, 120) = 300.
    pos = segmentStart + Math.min(segmentSize, used);
    
    for (CacheEntry2 entry : entries) {
      // Each entry gets the predicted end as its position, then its prev from the index. Because
      // each append updates the index, entries of one hash within the batch chain to each other.
      entry.setPos(pos);
      int entryId = hasher.hash(entry.getKey());
      entry.setPrev(index.getOffset(entryId));
      long newPost = dataFile.appendEntry(entry);
      index.recordAccess(entryId, newPost, entry instanceof ValueEntry);
    }
    
    // With assertions enabled, this compares the actual end with the prediction. The message shows
    // the predicted end, actual end, batch size and starting end.
    assert dataFile.getEndOffset() == pos : pos + ", " + dataFile.getEndOffset() + ", " + size + ", " + nominalEnd;
  }
  
  /**
   * Callers hold the monitor. The new entry's prev is the current head for the hash, and the index
   * then points at the new offset, which extends the chain findEntryAt walks.
   */
  private void writeEntry(byte[] key, byte[] value) {
    checkWritable();
    int id = hasher.hash(key);
    CacheEntry2 entry = newEntry(key, value, index.getOffset(id));
    long pos = dataFile.appendEntry(entry);
    index.recordAccess(id, pos, entry instanceof ValueEntry);
  }

  /**
   * The third argument is the previous offset for the hash, as writeEntry passes it, and
   * useBuffered picks the entry type.
   */
  private CacheEntry2 newEntry(byte[] key, byte[] value, long pos) {
    return useBuffered ? new BufferedValueEntry(key, value, pos) :
      new ValueEntry(key, value, pos);
  }

  @Override
  public boolean contains(K key) throws DbSerializationException, CacheLockException, CacheClosedException {
    rwLock.acquire(true);
    try {
      synchronized(this){
        checkOpen();
        ValueEntry entry = findEntry(key);
        // findEntry already counted a get, so one contains call raises both gets and contains.
        getStats().contains++;
        return entry != null;
      }
    } finally {
      rwLock.release();
    }
  }

  /**
   * Whether the latest entry of the key lies at or after the head of the data file.
   */
  public boolean isOnDisk(K key) throws CacheClosedException, DbSerializationException {
    rwLock.acquire(true);
    try {
      synchronized(this){
        checkOpen();
        // Only the hash is looked up, so a different key with the same hash gives the same answer.
        // A hash with no entry has offset -1, which is below any non-negative head.
        byte[] bytes = keyCodec.encode(key);
        int id = hasher.hash(bytes);
        long pos = index.getOffset(id);
        long dbHead = dataFile.getHeadOffset();
        return pos >= dbHead;
      }
    } finally {
      rwLock.release();
    }
  }
  
  /* (non-Javadoc)
   * @see app.ui.KeyValueStore#get(K)
   */
  @Override
  public V get(K key) throws DbSerializationException, CacheLockException, CacheClosedException {
    // Both an absent key and a removed one give null.
    ValueEntry entry = findEntry(key);
    return entry == null ? null : valueCodec.decode(entry.getValue(), 0);
  }

  private ValueEntry findEntry(K key) throws CacheClosedException, CacheLockException {
    rwLock.acquire(true);
    try {
      synchronized(this){
        checkOpen();
        getStats().gets++;
        byte[] bytes = keyCodec.encode(key);
        int id = hasher.hash(bytes);
        long pos = index.getOffset(id);      
        // -1 means no entry has been indexed for this hash.
        if (pos == -1) {
          return null;
        }
        // null iff deleted
        try {
          CacheEntry2 entry = findEntryAt(pos, bytes);
          return entry instanceof TombstoneEntry ? null : (ValueEntry) entry;
        } catch (DataFileMissingException e) {
          try {
            // If reporting escalates to a CorruptionException, the cache is wiped with clear. A
            // busy store is left as it is, and the lookup still returns null.
            errorHandler.reportCorruption(e);
          } catch (CorruptionException e1) {
            try {
              clear();
            } catch (BusyException e2) {
              // ignore
            }
          } 
          return null;
        }
      }
    } finally {
      rwLock.release();
    }
  }

  /**
   * Follows the chain of previous positions from pos until an entry with the given key is found.
   */
  private CacheEntry2 findEntryAt(long pos, byte[] key) throws DataFileMissingException, CacheClosedException, CacheLockException {
    try {
      try {
        // This is not a limit. After 10000 steps an error is logged and the threshold doubles, so
        // the log repeats at 20000, 40000 and so on while the walk continues.
        int recursive = 10000;
        int recursed = 0;
        while(true) {
          if (++recursed >= recursive) {
            String msg = "Recursion of unreasonable depth: " + recursive + " at pos "
                + pos + " in " + dataFile.getDirectory() + " of size size: " + dataFile.getSize()
                + " @jdoe";
            log.error(msg);
            recursive *= 2;
          }
          CacheEntry2 cacheEntry = dataFile.readAt(pos);
          if (cacheEntry.matchesKey(key)) {
            return cacheEntry;
          } else {
            long prevPos = cacheEntry.getPrevPos();
            if (prevPos == -1) {
              return null;
            } else if (prevPos < pos){
              pos = prevPos;
            } else {
              throw new BrokenChainException("Prev pos was after pos: " + prevPos + ", " + pos);
            }
          }
        }
      } catch (FileMissingException e) {
        // An entry in a missing file is treated as not found.
        return null;
      } catch (BrokenChainException e) {
        errorHandler.reportError(e);
        return null;
      }
    } catch (CorruptionException e1) {
      // Corruption wipes the cache through clear, and the key is reported as absent.
      try {
        clear();
      } catch (BusyException e2) {
        // ignore
      }
      return null;
    }
  }

  /* (non-Javadoc)
   * @see app.ui.KeyValueStore#remove(K)
   */
  @Override
  public void remove(K key) throws CacheLockException {
    rwLock.acquire(true);
    try {
      synchronized(this){
        checkWritable();
        byte[] bytes = keyCodec.encode(key);
        int id = hasher.hash(bytes);
        long pos = index.getOffset(id);
        // A hash with no offset needs no tombstone. Otherwise the tombstone's prev is the old
        // head, and the index records it as a non-value entry.
        if (pos != -1) {
          TombstoneEntry entry = new TombstoneEntry(bytes, pos);
          long newPos = dataFile.appendEntry(entry);
          index.recordAccess(id, newPos, false);
        }
      }
    } finally {
      rwLock.release();
    }
  }

  @Override
  public void forEach(CacheListener<K, V> listener) throws CacheLockException {
    iterate(listener, false);
  }

  
  public void iterate(CacheListener<K, V> listener, boolean filterDuplicates) throws CacheLockException {
    EntryCursor<K, V> it = iterator(filterDuplicates);
    try {
      while (it.next()) {
        try {
          listener.onEntry(it.getKey(), it.getValue());
        } catch (DbSerializationException e) {
          try {
            errorHandler.reportFatal(e);
          } catch (CorruptionException ce) {
            clear();
          }
        }
      }
    } catch (DuplicateException e) {
      // stop iterating
    } catch (BusyException e) {
      // stop iterating
    } catch (CacheClosedException e) {
      // stop iterating
    }
  }

  protected synchronized EntryCursor<K, V> iterator(boolean filterDuplicates) {
    checkOpen();
    return filterDuplicates?
        new CacheIterator<K, V>(this, new EntryCache2()):
          new CacheIterator<K, V>(this, false);
  }

  @SneakyThrows
  protected void checkOpen() {
    if (closedCause != null) {
      throw closedCause;
    }
    assert index != null;
  }

  @SneakyThrows
  protected void checkWritable() {
    checkOpen();
    if (failure != null) {
      throw failure;
    }
  }

  public boolean isClosed() {
    return closedCause != null;
  }

  /**
   * Flushing writes everything out by closing the cache.
   */
  @Override
  public void flush() {
    // After a flush the cache can't be used, and later calls fail with the close reason.
    close();
  }

  public void close() {
    closeWith(new CacheClosedException("Closed by user"));
  }

  /**
   * Saves the index with the data file's final size, then releases the lock. Lock errors are
   * swallowed, so the fields are always cleared and the cause recorded. A second call skips the
   * null files and only replaces the cause.
   */
  private synchronized void closeWith(CloseReason reason) {
    try {
      if (dataFile != null) {
        long size = dataFile.closeAndGetSize();
        if (index != null) {
          index.save(size);
        }
      }
    } catch (CacheLockException e) {
    }
    try {
      if (lock != null) {
        lock.release();
      }
    } catch (CacheLockException e) {
    }
    lock = null;
    index = null;
    dataFile = null;
    closedCause = CacheClosedException.wrap(reason);
  }

  public synchronized int[] getKeyCounts() throws CacheClosedException {
    checkOpen();
    return index.getIds();
  }

  public CacheStats getStats() {
    return index.getStats();
  }

  public synchronized long getSize() throws CacheClosedException {
    checkOpen();
    return dataFile.getSize();
  }

  @SneakyThrows
  public synchronized void clear() throws BusyException, CacheClosedException, CacheLockException {
    checkWritable();
    // Directory and segment size are read before detachFiles nulls dataFile, and the same
    // directory is then reopened with fresh files.
    File oldDir = dataFile.getDirectory();
    long size = dataFile.getSegmentSize();
    assert index != null;
    try {
      detachFiles();
      open(oldDir, size, fileCache);
      checkOpen();
    } catch (CacheLockException e) {
      closeWith(e);
      throw e;
    }
  }

  public synchronized boolean truncateTail() throws CacheClosedException, CacheLockException, BusyException {
    assert !writable;
    checkWritable();
    // When the head survives, index offsets before the new head are dropped so the index does not
    // point before it.
    boolean survived = dataFile.discardHead();
    if (survived) {
      index.removeOlderThan(dataFile.getHeadOffset());
    }
    return survived;
  }

  /**
   * Deletes the index file and destroys the data file, returning its directory. Both fields are
   * null afterwards, so callers follow with open or closeWith.
   */
  private synchronized File detachFiles() {
    index.deleteFile();
    index = null;
    File result = dataFile.destroyAndGetDirectory();
    dataFile = null;
    return result;
  }

  public synchronized void abandon() throws CacheLockException {
    File directory = detachFiles();
    closeWith(new CacheClosedException("Abandoned by user"));
    // File.delete removes a directory only when it is empty; otherwise deleteFile logs a warning.
    deleteFile(directory);
  }

  /**
   * Holds a DirLock on the directory while its index and data file are deleted, releases it, then
   * removes the directory.
   */
  public static void deleteCache(File dir, String prefix) 
      throws InterruptedException, CacheLockException {
    File fullDir = new File(dir, prefix);
    DirLock lock = new DirLock(fullDir);
    try {
      createFiles(lock, fullDir);
    } finally {
      lock.release();
    }
    deleteFile(fullDir);
  }

  /**
   * Deletes the index and builds, then destroys, a QueueFile on dir. The lock parameter is only
   * asserted non-null. A FormatException becomes an unchecked RuntimeException.
   */
  private static void createFiles(DirLock lock, File dir) {
    try {
      assert lock != null;
      CacheIndex.deleteIndex(dir);
      new QueueFile(dir, 10485760L, new FileCache(false), 0L).destroyAndGetDirectory();
    } catch (FormatException f) {
      throw new RuntimeException(f);
    }
  }

  private static void deleteFile(File directory) {
    if (!directory.delete()) {
      if (directory.exists()) {
        log.warn("Could not delete " + directory);
      }
    }
  }

  /**
   * Compactor walks segments from this index up to, but not including, getLastIndex, so the
   * segment being appended to is left alone.
   */
  synchronized int getFirstIndex() {
    return dataFile.getFirstSegmentIndex();
  }

  public synchronized int getLastIndex() {
    return dataFile.getLastSegmentIndex();
  }

  /**
   * Archives the compacted segment and subtracts its value and tombstone counts from the index.
   */
  synchronized void updateFile(int file, int current, int tombstones) {
    dataFile.archiveSegment(file);
    index.removeCounts(current, tombstones);
  }

  /**
   * Persists the index against the current end offset after a compaction pass.
   */
  synchronized void finishCompaction() throws CacheLockException {
    index.save(dataFile.getEndOffset());
  }

  /**
   * The index's hit ratio. Compactor keeps going while it is below the threshold.
   */
  public synchronized double getFillRatio() {
    return index.getHitRatio();
  }

  /**
   * Read-only view. setProperty changes the live map, and saveProperties writes it out.
   */
  public Map<String, String> getProperties() {
    return Collections.unmodifiableMap(properties.getPropertyMap());
  }
  
  public void saveProperties() throws CacheLockException {
    properties.save();
  }

  public void setProperty(String key, String value) {
    properties.getPropertyMap().put(key, value);
  }

}
