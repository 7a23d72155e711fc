package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowserActionsTest {

    @Test
    void keyStrokeParserCombinesModifiersWithTheLastKey() {
        assertEquals(262144 | 8, KeyStrokeParser.parse("CTRL+BACKSPACE"));
        assertEquals(262144 | 131072 | 16777226, KeyStrokeParser.parse("ctrl+Shift+f1"));
        assertEquals(4194304 | 65, KeyStrokeParser.parse("COMMAND+a"));
        assertEquals(0, KeyStrokeParser.parse("HYPER+A"));
        assertEquals(262144, KeyStrokeParser.parse("CTRL+NOSUCHKEY"));
        assertEquals(27, KeyStrokeParser.parse("esc"));
        assertEquals(0, KeyStrokeParser.parse(""));
    }

    @Test
    void namesSortIgnoringCaseButNeverTie() {
        List<String> names = new ArrayList<>(Arrays.asList("beta", "Alpha", "alpha", "Beta", "gamma"));
        names.sort(new CaseInsensitiveComparator());
        assertEquals(Arrays.asList("Alpha", "alpha", "Beta", "beta", "gamma"), names);
    }

    @Test
    void syncOverviewSortsByColumnAndDirection() {
        SyncOverviewItem docs = item("Docs", new GregorianCalendar(2020, Calendar.MARCH, 1));
        SyncOverviewItem photos10 = item("Photos 10", null);
        SyncOverviewItem photos2 = item("Photos 2", new GregorianCalendar(2019, Calendar.JANUARY, 1));
        List<SyncOverviewItem> rows = new ArrayList<>(List.of(photos10, docs, photos2));

        rows.sort(new SyncEntryComparator(SyncOverviewColumn.NAME, false));
        assertEquals(List.of(docs, photos2, photos10), rows);

        rows.sort(new SyncEntryComparator(SyncOverviewColumn.LAST_COMPLETION, false));
        assertEquals(List.of(photos2, docs, photos10), rows);

        rows.sort(new SyncEntryComparator(SyncOverviewColumn.LAST_COMPLETION, true));
        assertEquals(List.of(photos10, docs, photos2), rows);
    }

    @Test
    void streamUtilsCopiesFilesAndReadsAcrossShortReads(@TempDir Path dir) throws IOException {
        byte[] data = new byte[1300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File source = dir.resolve("source.bin").toFile();
        Files.write(source.toPath(), data);
        File target = dir.resolve("copy.bin").toFile();
        StreamUtils.copy(source, target);
        assertArrayEquals(data, StreamUtils.readFile(target));

        InputStream trickle = new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 7));
            }
        };
        byte[] buf = new byte[1000];
        assertEquals(1000, StreamUtils.readFully(trickle, buf));
        assertEquals(data[999], buf[999]);
        assertEquals(300, StreamUtils.readFully(trickle, buf));
        assertEquals(0, StreamUtils.readFully(trickle, buf));
        assertEquals("hello", StreamUtils.readString(new ByteArrayInputStream("hello".getBytes())));
    }

    @Test
    void commentRowsShowTextWithoutTagsCappedAtAThousandChars() {
        String[] content = { "<b>Nice</b> <a href=\"x\">shot</a>! 3 < 4 > 2" };
        KeyPair key = new KeyPair(new ElementKey(1, 5, (byte) 0x0b), new ElementKey(2, 5, (byte) 0x17));
        CommentNode holder = new CommentNode(null, key) {
            @Override
            public String getContent() {
                return content[0];
            }

            @Override
            public StorageNode getUser() {
                return null;
            }
        };
        CommentRow row = new CommentRow(null);
        NumberedItem entry = new NumberedItem(holder);
        entry.setIndex(3);
        assertTrue(row.update(entry));
        assertFalse(row.update(entry));
        assertEquals(3, row.getNumber());
        assertTrue(row.isVisible());
        assertEquals("Nice shot! 3 < 4 > 2", row.getText());

        content[0] = "<i>" + "x".repeat(1500) + "</i>";
        assertEquals("x".repeat(1000), row.getText());
        content[0] = null;
        assertEquals("", row.getText());

        assertTrue(row.clear());
        assertFalse(row.isVisible());
        assertFalse(row.clear());
    }

    private static SyncOverviewItem item(String name, Calendar last) {
        TransferEventDispatcher listeners = new TransferEventDispatcher();
        BackupInfo backup = (BackupInfo) Proxy.newProxyInstance(BackupInfo.class.getClassLoader(),
                new Class<?>[] { BackupInfo.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getTaskName":
                        return name;
                    case "getLastExecution":
                        return last;
                    case "getListeners":
                        return listeners;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return null;
                    }
                });
        SyncOverviewItem row = new SyncOverviewItem(null, backup);
        assertSame(backup, row.getBackup());
        return row;
    }
}
