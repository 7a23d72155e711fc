package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.search.Query;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalStorageTest {

    @SuppressWarnings("unchecked")
    private static PersistentCache<String, String> open(File dir) throws Exception {
        return new PersistentCache<String, String>(dir, "notes", new StringCodec(), new StringCodec());
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void persistentCacheKeepsLatestValuesAndRemovalsAfterReopen(@TempDir File dir) throws Exception {
        PersistentCache<String, String> cache = open(dir);
        cache.put("a", "1");
        cache.put("b", "2");
        cache.put("a", "3");
        cache.remove("b");
        cache.remove("never");
        assertEquals("3", cache.get("a"));
        assertNull(cache.get("b"));
        cache.close();
        assertThrows(CacheClosedException.class, () -> cache.get("a"));

        PersistentCache<String, String> reopened = open(dir);
        try {
            assertEquals("3", reopened.get("a"));
            assertFalse(reopened.contains("b"));
            assertNull(reopened.get("missing"));
        } finally {
            reopened.close();
        }
    }

    @Test
    void persistentCachePutAllWritesEntriesAndClearsKeys(@TempDir File dir) throws Exception {
        PersistentCache<String, String> cache = open(dir);
        try {
            cache.put("old", "x");
            cache.putAll(Map.of("k1", "v1", "k2", "v2"), List.of("old"));
            assertEquals("v1", cache.get("k1"));
            assertEquals("v2", cache.get("k2"));
            assertFalse(cache.contains("old"));
        } finally {
            cache.close();
        }
        PersistentCache<String, String> reopened = open(dir);
        try {
            assertEquals("v2", reopened.get("k2"));
            assertNull(reopened.get("old"));
        } finally {
            reopened.close();
        }
    }

    /** A recent download removed in a session with no other change is still gone after a restart. */
    @Test
    void aRemovedRecentDownloadStaysRemovedAfterARestart() {
        Map<String, AbstractRecord2> saved = new HashMap<String, AbstractRecord2>();
        SettingsStore store = new SettingsStore() {
            public void setPreferences(Account prefs) {}
            public Account getPreferences() { return null; }
            public void putSetting(String key, AbstractRecord2 value) { saved.put(key, value); }
            public TypedMessage getSetting(String key) { return saved.get(key); }
        };
        KeyPair kept = new KeyPair(new ElementKey(1, 5, (byte) 0x0b));
        KeyPair removed = new KeyPair(new ElementKey(2, 5, (byte) 0x0b));
        RecentDownloads first = new RecentDownloads(store);
        first.recordNow(kept);
        first.recordNow(removed);
        first.dispose();

        RecentDownloads second = new RecentDownloads(store);
        assertEquals(2, second.getAll().length);
        second.remove(removed);
        second.dispose();

        FileRecord[] left = new RecentDownloads(store).getAll();
        assertEquals(1, left.length);
        assertEquals(kept, left[0].getOwner());
    }

    /** A store whose last entry was damaged, a negative length in its header, still gives the entry before it. */
    @Test
    void aStoreWithADamagedTailStillGivesItsEarlierEntry(@TempDir File dir) throws Exception {
        File file = new File(dir, "machine");
        FileStore store = new FileStore(file);
        store.putBytes(3, utf8("kept"));
        Files.write(file.toPath(), new byte[] { 2, 0, 0, 0, 4, -1, -1, -1, -1 }, StandardOpenOption.APPEND);
        assertArrayEquals(utf8("kept"), store.getBytes(3));
    }

    /** A rewrite cut off after the store was deleted leaves only its .repl file; opening the store takes that file back. */
    @Test
    void aStoreLeftOnlyAsItsReplacementFileIsRecoveredOnOpen(@TempDir File dir) throws Exception {
        File file = new File(dir, "machine");
        new FileStore(file).putBytes(3, utf8("kept"));
        Files.move(file.toPath(), new File(dir, "machine.repl").toPath());

        FileStore reopened = new FileStore(file);
        assertArrayEquals(utf8("kept"), reopened.getBytes(3));
        assertFalse(new File(dir, "machine.repl").exists());
    }

    @Test
    void queueFileRollsOverToNewSegmentsAndDiscardsHead(@TempDir File dir) throws Exception {
        QueueFile queue = new QueueFile(dir, 100, new FileCache(false), 0L);
        long[] positions = new long[5];
        for (int i = 0; i < positions.length; i++)
            positions[i] = queue.appendEntry(new ValueEntry(utf8("k" + i), utf8("value-" + i), -1));

        assertArrayEquals(new long[] { 0, 34, 68, 100, 134 }, positions);
        assertEquals(1, queue.getLastSegmentIndex());
        assertEquals(168, queue.getEndOffset());
        for (int i = 0; i < positions.length; i++) {
            ValueEntry read = (ValueEntry) queue.readAt(positions[i]);
            assertTrue(read.matchesKey(utf8("k" + i)));
            assertArrayEquals(utf8("value-" + i), read.getValue());
        }

        assertEquals(0, queue.getHeadOffset());
        assertTrue(queue.discardHead());
        assertEquals(100, queue.getHeadOffset());
        assertFalse(queue.discardHead());
        queue.closeAndGetSize();
    }

    @Test
    void aReopenedQueueCountsItsWritableSegmentOnce(@TempDir File dir) throws Exception {
        QueueFile queue = new QueueFile(dir, 100, new FileCache(false), 0L);
        queue.appendEntry(new ValueEntry(utf8("k0"), utf8("value-0"), -1));
        long size = queue.getSize();
        QueueFile reopened = new QueueFile(dir, 100, new FileCache(false), queue.closeAndGetSize());
        assertEquals(size, reopened.getSize());
        reopened.closeAndGetSize();
    }

    @Test
    void aSmallerCacheSizeLetsTheContentsGoFromTheDisk(@TempDir File dir, @TempDir File copy) throws Exception {
        FileCache2 cache = new FileCache2(dir, false);
        try {
            for (int i = 1; i <= 8; i++)
                new CachedFile2(cache, new HashKey(String.format("%040X", i)), 1 << 20).setContent(new byte[1 << 20]);
            cache.getSizeTracker().setMaxSize(1 << 20);
            cache.trim(Set.of(), cache.getSizeTracker().getBytesToEvict());
            long kept = Files.walk(dir.toPath()).filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
            assertTrue(kept <= 1 << 20, kept + " bytes kept");
            new CachedFile2(cache, new HashKey(String.format("%040X", 9)), 1 << 20).setContent(new byte[1 << 20]);
            // what a program ended without closing its stores leaves behind
            for (Path p : (Iterable<Path>) Files.walk(dir.toPath())::iterator)
                Files.copy(p, copy.toPath().resolve(dir.toPath().relativize(p)), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            cache.shutdown();
        }
        FileCache2 reopened = new FileCache2(copy, false);
        try {
            for (int i = 10; i <= 11; i++)
                new CachedFile2(reopened, new HashKey(String.format("%040X", i)), 1 << 20).setContent(new byte[1 << 20]);
            reopened.trim(Set.of(), Long.MAX_VALUE);
            long kept = Files.walk(copy.toPath()).filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
            assertTrue(kept <= 1 << 20, kept + " bytes kept after a restart");
        } finally {
            reopened.shutdown();
        }
    }

    @Test
    void aStoreReopenedAfterAnEndWithoutCloseIsTrimmed(@TempDir File dir, @TempDir File copy) throws Exception {
        FileCache2 cache = new FileCache2(dir, false);
        try {
            for (int i = 1; i <= 8; i++)
                new CachedFile2(cache, new HashKey(String.format("%040X", i)), 1 << 20).setContent(new byte[1 << 20]);
            // what a program ended without closing its stores leaves behind
            for (Path p : (Iterable<Path>) Files.walk(dir.toPath())::iterator)
                Files.copy(p, copy.toPath().resolve(dir.toPath().relativize(p)), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            cache.shutdown();
        }
        FileCache2 reopened = new FileCache2(copy, false);
        try {
            reopened.trim(Set.of(), Long.MAX_VALUE);
            long kept = Files.walk(copy.toPath()).filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
            assertTrue(kept <= 1 << 20, kept + " bytes kept after a restart");
        } finally {
            reopened.shutdown();
        }
    }

    @Test
    void searchQueriesSplitNamesBoostFieldsAndFilterByType() throws Exception {
        String parsed = SearchService.parseQuery("My_File2", (byte) -2).toString();
        assertTrue(parsed.contains("name:my"), parsed);
        assertTrue(parsed.contains("name:file2"), parsed);
        assertTrue(parsed.contains("owner:my_file2"), parsed);
        assertTrue(parsed.contains("^2.0"), parsed);

        Query typed = SearchService.parseQuery("tags:Holiday", (byte) 3);
        assertEquals("+tags:holiday +type:[3 TO 3]", typed.toString());

        assertThrows(QueryException.class, () -> SearchService.parseQuery("name:(", (byte) -2));
    }
}
