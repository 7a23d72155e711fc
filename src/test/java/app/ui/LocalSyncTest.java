package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LocalSyncTest {

    private static final StorageProvider LOCAL = (StorageProvider) Proxy.newProxyInstance(
            StorageProvider.class.getClassLoader(), new Class<?>[] { StorageProvider.class },
            (proxy, method, args) -> method.getName().equals("getKind") ? StorageType.Local : null);

    private static class Item extends SyncItem {
        Item(String name, long date, long size, boolean remote) {
            super(EntryInfo.of(new FileName(name), date, size), (byte) 0, new Path(name), LOCAL, remote);
        }

        public void checkState() {
        }

        public String getContentType() { return null; }

        public InputStream openInputStream() { return null; }

        public ChildEnumeration listChildren() { return null; }

        public boolean containsName(FileName name) { return false; }

        public boolean exists() { return false; }
    }

    private static boolean accepts(String pattern, boolean regex, String... path) {
        PatternFileFilter spec = new PatternFileFilter("f", true, false, (byte) 0, regex, pattern);
        return new PatternFilter2(spec).accepts(null, new Path(path));
    }

    private static Map<FileName, SyncItem> byName(Item... items) {
        Map<FileName, SyncItem> map = new HashMap<>();
        for (Item item : items)
            map.put(item.getName(), item);
        return map;
    }

    @Test
    void patternFilterMatchesWildcardsAtAnyDepthAndRegexExactly() {
        assertTrue(accepts("*.TMP", false, "docs", "sub", "a.tmp"));
        assertFalse(accepts("*.tmp", false, "docs", "a.tmpx"));
        assertTrue(accepts("docs\\*.txt", false, "docs", "a.txt"));
        assertFalse(accepts("docs/*.txt", false, "docs", "sub", "a.txt"));
        assertTrue(accepts("docs/**.txt", false, "docs", "sub", "a.txt"));
        assertTrue(accepts("a(1).txt", false, "x", "a(1).txt"));
        assertTrue(accepts("docs/[0-9]+\\.log", true, "docs", "12.log"));
        assertFalse(accepts("docs/[0-9]+\\.log", true, "DOCS", "12.log"));
        PatternFilter2 broken = new PatternFilter2(new PatternFileFilter("b", true, false, (byte) 0, true, "(["));
        assertFalse(broken.isEnabled());
        assertFalse(broken.accepts(null, new Path("(")));
    }

    @Test
    void fileNameRulesClassifyValidateAndSanitize() {
        assertTrue(FileName.isIgnoredFile("Report.TMP"));
        assertTrue(FileName.isIgnoredFile("movie.avi.part_12"));
        assertTrue(FileName.isIgnoredFile(".fuse_hidden0001"));
        assertFalse(FileName.isIgnoredFile("notes.txt"));
        assertTrue(FileName.isLockName(".~lock.doc#"));
        assertTrue(FileName.isSystemJunk("Thumbs.db"));

        assertFalse(FileName.isValidName("a/b"));
        assertFalse(FileName.isValidName(""));
        assertTrue(FileName.isValidName("a|b"));
        assertFalse(FileName.isPortableName("a|b"));
        assertFalse(FileName.isPortableName("name."));
        assertThrows(InvalidFileNameException.class, () -> FileName.createChecked("a\\b"));
        assertEquals("| tab ", FileName.describeIllegalChars("a|b\tc"));
        assertEquals("a b", FileName.createSanitized(" a?b . .").getName());
        assertEquals("Empty", FileName.createSanitized("...").getName());
    }

    @Test
    void fileNameExtensionsAndCopyNames() {
        FileName report = new FileName("report.final.pdf");
        assertEquals("report.final", report.getBaseName());
        assertEquals("pdf", report.getExtension());
        assertEquals("", new FileName(".bashrc").getExtension());
        assertEquals("report.final(1).pdf", report.createCopyName().getName());
        assertEquals("a (3).txt", new FileName("a (2).txt").createCopyName().getName());
        assertEquals("a (x)(1)", new FileName("a (x)").createCopyName().getName());
    }

    @Test
    void pathTreeCreatesListsAndPrunesPaths() {
        PathTree tree = new PathTree("/base");
        tree.createPath(new Path("a/b/c"));
        tree.createPath(new Path("a/d"));
        assertTrue(tree.exists(new Path("a/b")));
        assertFalse(tree.hasValue(new Path("a/b")));
        assertTrue(tree.hasValue(new Path("a/b/c")));
        assertEquals(2, tree.getChildCount(new Path("a")));
        Set<Path> listed = new HashSet<>(tree.listPaths(new Path("a")));
        assertEquals(Set.of(new Path("b/c"), new Path("d")), listed);

        tree.remove(new Path("a/b"), true);
        assertTrue(tree.exists(new Path("a/b/c")));
        tree.remove(new Path("a/b/c"), false);
        assertFalse(tree.exists(new Path("a/b")));
        tree.remove(new Path("a"), false);
        assertTrue(tree.isEmpty());
    }

    @Test
    void deciderPicksCreateReplaceDeleteAndSkipsFiltered() throws Exception {
        Map<FileName, SyncItem> sources = byName(new Item("new.txt", 5000, 10, false),
                new Item("same.txt", 5000, 7, false), new Item("changed.txt", 9001, 20, false),
                new Item("skip.tmp", 5000, 1, false));
        Map<FileName, SyncItem> targets = byName(new Item("same.txt", 5000, 7, false),
                new Item("changed.txt", 3001, 21, false), new Item("old.txt", 7001, 3, false));
        EntryMatcher noTemp = (item, path) -> !item.getName().getName().endsWith(".tmp");
        Item root = new Item("root", 0, 0, false);

        Map<String, SyncAction2> actions = new HashMap<>();
        for (SyncAction2 action : new DefaultDecider().decideAll(sources, root, targets, root, Path.ROOT_PATH, noTemp))
            actions.put(action.getPath().joinWith('/'), action);

        assertEquals(5, actions.size());
        assertEquals(ActionType.CREATION, actions.get("new.txt").getType());
        assertEquals(ActionType.NOTHING, actions.get("same.txt").getType());
        assertEquals(ActionType.REPLACE, actions.get("changed.txt").getType());
        assertEquals(ActionType.DELETION, actions.get("old.txt").getType());
        SyncAction2 skipped = actions.get("skip.tmp");
        assertEquals(ActionType.NOTHING, skipped.getType());
        assertTrue(skipped.isKeepSource());
        assertEquals("CnbD", skipped.getReason());

        Path same = new Path("same.txt");
        SyncAction2 toRemote = new DefaultDecider().decide(new Item("same.txt", 5000, 7, false),
                new Item("same.txt", 5000, 7, true), same, noTemp);
        assertEquals(ActionType.REPLACE, toRemote.getType());
        assertTrue(toRemote.getReason().endsWith(" -L"));
        assertEquals(ActionType.NOTHING, new DefaultDecider().decide(new Item("same.txt", 9000, 7, true),
                new Item("same.txt", 5000, 7, false), same, noTemp).getType());
    }

    /** A cloud item asked for before it arrived is not taken for deleted, so a sync deletes no copy of it. */
    @Test
    void aCloudItemNotYetArrivedIsNotTakenForDeleted() throws Exception {
        ContentException notArrived = ErrorClassifier.toErrorWithFlags(new ElementNotYetArrivedException(KeyPair.EMPTY));
        FileException translated = LanladexFile.translateException(notArrived, new Path("docs", "a.txt"));
        assertFalse(translated instanceof FileDeletedException);
    }

    /** A decide interrupted while it waits for a path another thread holds leaves that thread's lock in place. */
    @Test
    void anInterruptedDecideKeepsTheOtherThreadsLockOnThePath() throws Exception {
        SyncResolver resolver = new SyncResolver((ItemStore) null);
        Path p = new Path("a.txt");
        resolver.acquire(p);
        Thread waiter = new Thread(() -> {
            try {
                resolver.decide(null, null, p, null);
            } catch (Exception e) {
                // the interrupt ends the wait
            }
        });
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        waiter.interrupt();
        waiter.join();
        Thread next = new Thread(() -> {
            try {
                resolver.acquire(p);
            } catch (InterruptedException e) {
                // ended below
            }
        });
        next.start();
        next.join(500);
        assertTrue(next.isAlive(), "the path was free while its holder still had it");
        next.interrupt();
    }
}
