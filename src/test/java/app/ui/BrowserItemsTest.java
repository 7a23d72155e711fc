package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class BrowserItemsTest {

    @Test
    void historyWalksBackAndForwardThroughVisitedPages() {
        NavigationHistory history = new NavigationHistory(null);
        Page a = new Page("a", null), b = new Page("b", null), c = new Page("c", null);
        history.recordVisit(a, b);
        history.recordVisit(b, c);

        assertSame(b, history.back(c));
        assertSame(a, history.back(b));
        assertFalse(history.hasBack());
        assertNull(history.back(a));
        assertSame(b, history.forward(a));
        assertSame(c, history.forward(b));
        assertFalse(history.hasForward());

        history.back(c);
        history.recordVisit(b, new Page("d", null));
        assertFalse(history.hasForward());
    }

    @Test
    void historySkipsRepeatsCapsItsLengthAndDropsDeadEntries() {
        NavigationHistory history = new NavigationHistory(null);
        RemoteNode folder = remoteNode();
        history.recordVisit(new Page("same", folder), new Page("same", folder));
        Page nowhere = new Page("nowhere", null);
        nowhere.location = null;
        history.recordVisit(nowhere, new Page("x", null));
        assertFalse(history.hasBack());

        for (int i = 0; i < 25; i++) {
            history.recordVisit(new Page("p" + i, null), new Page("next", null));
        }
        assertEquals(20, history.getBackHistory().size());
        assertEquals("p5", history.getBackHistory().getFirst().getName());

        NavigationHistory dead = new NavigationHistory(null);
        Page a = new Page("a", null), here = new Page("here", null);
        dead.recordVisit(a, here);
        dead.getBackHistory().add(new Place("gone", null));
        assertSame(a, dead.back(here));
        assertEquals(1, dead.getForwardHistory().size());
        dead.getForwardHistory().set(0, new Place("lost", null));
        assertSame(a, dead.forward(a));
        assertTrue(dead.getBackHistory().isEmpty());
    }

    @Test
    void historyJumpsToEntriesAndFindsLastNonSearch() {
        NavigationHistory history = new NavigationHistory(null);
        Page a = new Page("a", null), b = new Page("b", null), c = new Page("c", null);
        history.recordVisit(a, b);
        history.recordVisit(b, c);
        ItemLocation search = new SearchContextFacade("find", "q", HomeSection.MY_FILES, (byte) 0, null, null);
        history.getBackHistory().add(search);

        assertSame(b.location, history.lastNonSearch());
        assertSame(a, history.takeBack(a.location));
        assertEquals(2, history.getForwardHistory().size());
        assertSame(search, history.getForwardHistory().getFirst());

        history.removeLocations("b");
        assertEquals(1, history.getForwardHistory().size());
        assertNull(new NavigationHistory(null).lastNonSearch());
    }

    @Test
    void fileNamesAreClassifiedByTheirLastExtension() {
        assertEquals(0, FileTypes.typeForName("Photo.JPG"));
        assertEquals(1, FileTypes.typeForName("clip.mp4"));
        assertEquals(2, FileTypes.typeForName("song.Mp3"));
        assertEquals(3, FileTypes.typeForName("report.v2.pdf"));
        assertEquals(1, FileTypes.typeForName("raw.yuv"));
        assertEquals(4, FileTypes.typeForName("a.tar.gz"));
        assertEquals(4, FileTypes.typeForName("README"));
        assertEquals(4, FileTypes.typeForName("name."));
        assertEquals(4, FileTypes.typeForName(null));
        assertEquals(3, FileTypes.typeOf(new FileName("letter.docx")));
        assertTrue(FileTypes.isArchive("a.tar.GZ"));
        assertFalse(FileTypes.isArchive("zip"));
        assertTrue(FileTypes.isExecutable("Setup.EXE"));
        assertFalse(FileTypes.isExecutable("setup.txt"));
    }

    @Test
    void typeCodesMapToLabelsAndFlags() {
        assertEquals("Images", FileTypes.displayName((byte) 0));
        assertEquals("All", FileTypes.displayName((byte) -2));
        assertEquals("Folder", FileTypes.displayName((byte) 10));
        assertEquals("Root", FileTypes.displayName((byte) 11));
        assertThrows(LinkedRuntimeException.class, () -> FileTypes.displayName((byte) 9));
        assertThrows(LinkedRuntimeException.class, () -> FileTypes.typeName((byte) 13));
        assertArrayEquals(new boolean[] { false, true, true, false, false, false, false }, FileTypes.toFlags((byte) 1, (byte) 2, (byte) 2));
        assertTrue(FileTypes.isMediaType((byte) 1) && !FileTypes.isMediaType((byte) 0));
        assertTrue(FileTypes.isViewable((byte) 10) && FileTypes.isViewable((byte) 6) && !FileTypes.isViewable((byte) 5));
    }

    @Test
    void sortOrdersToggleWithTheirReverseTwins() {
        for (SortOrder order : SortOrder.values()) {
            if (order == SortOrder.DEFAULT) {
                assertSame(order, order.toggleReverse());
                continue;
            }
            assertEquals(!order.isReverse(), order.toggleReverse().isReverse(), order.name());
            assertSame(order, order.toggleReverse().toggleReverse());
        }
        assertEquals(SortOrder.REVERSE_SIZE, SortOrder.SIZE.toggleReverse());
    }

    private static RemoteNode remoteNode() {
        return (RemoteNode) Proxy.newProxyInstance(RemoteNode.class.getClassLoader(), new Class<?>[] { RemoteNode.class },
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : null);
    }

    private static final class Place extends ItemLocation {
        private final AbstractFileItem item;

        Place(String name, AbstractFileItem item) {
            super(name);
            this.item = item;
        }

        @Override public HomeSection getType() { return HomeSection.MY_FILES; }
        @Override public AbstractFileItem createItem(ItemKey key) { return item; }
    }

    private static final class Page extends AbstractFileItem {
        private final RemoteNode source;
        ItemLocation location;

        Page(String name, RemoteNode source) {
            super(name);
            this.source = source;
            this.location = new Place(name, this);
        }

        @Override public ChildProvider getSource() { return source; }
        @Override public FolderType getContext() { return null; }
        @Override public String getUrl() { return getName(); }
        @Override public HomeSection getType() { return HomeSection.MY_FILES; }
        @Override public ItemLocation getLocation() { return location; }
        @Override public AbstractFileItem getParent() { return null; }
        @Override public boolean hasChildren() { return false; }
        @Override public AbstractFileItem createChild(IndexManager manager, String name, byte kind) { return null; }
    }
}
