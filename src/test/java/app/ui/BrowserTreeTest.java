package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BrowserTreeTest {

    private static final int CANCELLED = 0x8;

    @Test
    void naturalOrderSortsDigitRunsByValue() {
        List<String> names = new ArrayList<>(List.of("img10", "img02", "beta", "img2", "img1", "Album"));
        names.sort(NaturalOrder.naturalOrder());
        assertEquals(List.of("Album", "beta", "img1", "img2", "img02", "img10"), names);
    }

    @Test
    void naturalOrderRulesForZerosPrefixesAndCollator() {
        Comparator<String> order = NaturalOrder.naturalOrder();
        assertTrue(order.compare("7", "07") < 0);
        assertTrue(order.compare("0", "1") < 0);
        assertTrue(order.compare("a", "ab") < 0);
        assertTrue(order.compare("a9", "a10") < 0);
        assertTrue(order.compare("a10", "a9") > 0);
        assertEquals(0, order.compare("x12y", "x12y"));
        assertThrows(NullPointerException.class, () -> NaturalOrder.fromCollator(null));
    }

    @Test
    void treeListsFoldersFirstThenByNaturalName() {
        FileNode3 alpha = node(FileNode3.class, "alpha", 0L);
        RemoteNode zeta = node(RemoteNode.class, "zeta", 0L);
        RemoteNode docs10 = node(RemoteNode.class, "Docs10", 0L);
        RemoteNode docs2 = node(RemoteNode.class, "Docs2", 0L);
        List<FileNode3> nodes = new ArrayList<>(List.of(alpha, zeta, docs10, docs2));
        ListSorter.sort(nodes, new FolderFirstComparator3());
        assertEquals(List.of(docs2, docs10, zeta, alpha), nodes);

        List<FileNode3> broken = new ArrayList<>(List.of(docs2, node(RemoteNode.class, null, 0L)));
        assertThrows(ContentException.class, () -> ListSorter.sort(broken, new FolderFirstComparator3()));
    }

    @Test
    void sizeSortPutsUnreadableSizesFirstAndStopsOnCancel() {
        ViewHost host = node(ViewHost.class, "host", 0L);
        ListItem big = new ListItem(host, node(FileNode3.class, "big", 300L), null);
        ListItem small = new ListItem(host, node(FileNode3.class, "small", 100L), null);
        ListItem versioned = new ListItem(host, node(ItemResolver.class, "versioned", 200L), null);
        ListItem unreadable = new ListItem(host, node(FileNode3.class, "unreadable", new ContentException("gone")), null);
        List<ListItem> items = new ArrayList<>(List.of(big, small, versioned, unreadable));

        ListSorter.sort(items, new SizeComparator(Long.MAX_VALUE));
        assertEquals(List.of(unreadable, small, versioned, big), items);
        ListSorter.sort(items, new ReverseComparator(new SizeComparator(Long.MAX_VALUE)));
        assertEquals(List.of(big, versioned, small, unreadable), items);

        ContentException cancel = new ContentException(null, "cut off", CANCELLED);
        items.add(new ListItem(host, node(FileNode3.class, "cancelled", cancel), null));
        ContentException thrown = assertThrows(ContentException.class,
                () -> ListSorter.sort(items, new SizeComparator(Long.MAX_VALUE)));
        assertSame(cancel, thrown);
    }

    @Test
    void searchMatchesNamesIgnoringCaseAndKeepsUnreadableItems() {
        List<FileNode3> nodes = Arrays.asList(node(FileNode3.class, "Holiday.JPG", 0L),
                node(FileNode3.class, "notes.txt", 0L), node(FileNode3.class, null, 0L));
        QueryMatcher matcher = new QueryMatcher("day.jp");
        List<FileNode3> found = nodes.stream().filter(matcher::matches).collect(Collectors.toList());
        assertEquals(List.of(nodes.get(0), nodes.get(2)), found);
        assertTrue(nodes.stream().allMatch(new QueryMatcher("")::matches));
        assertFalse(new QueryMatcher("zip").matches(nodes.get(1)));
    }

    private static <T> T node(Class<T> type, String name, Object size) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getPath":
                case "getDisplayName":
                    if (name == null) {
                        throw new ContentException("unreadable");
                    }
                    return method.getName().equals("getPath") ? new FileName(name) : name;
                case "getSize":
                    if (type == ItemResolver.class) {
                        return -1L;
                    }
                case "getSizeAt":
                    if (size instanceof ContentException) {
                        throw (ContentException) size;
                    }
                    return size;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return String.valueOf(name);
                default:
                    Class<?> returned = method.getReturnType();
                    return returned.isPrimitive() && returned != void.class
                            ? Array.get(Array.newInstance(returned, 1), 0) : null;
            }
        }));
    }
}
