package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class FoundationTest {

    @Test
    void serializableExceptionTravelsByTypeCodeAndCopiesWithItsOrigin() {
        SerializableException custom = new SerializableException("custom") {
            @Override
            public short getType() {
                return 31999;
            }

            @Override
            protected void writeCustomData(ByteBuffer out) {
                out.putInt(42).put((byte) 7);
            }
        };
        ByteBuffer customBuf = ByteBuffer.allocate(128);
        custom.toBytes(customBuf);
        byte[] customBytes = Arrays.copyOf(customBuf.array(), customBuf.position());

        ByteBuffer buf = ByteBuffer.allocate(256);
        new ReservedTypeException().toBytes(buf);
        new SerializableException("disk full").toBytes(buf);
        buf.put(customBytes).putShort((short) 77).flip();

        assertTrue(SerializableException.deserialize(buf) instanceof ReservedTypeException);
        assertEquals("disk full", SerializableException.deserialize(buf).getMessage());
        SerializableException unknown = SerializableException.deserialize(buf);
        assertTrue(unknown instanceof UnknownBlock);
        assertEquals(77, buf.getShort());
        ByteBuffer again = ByteBuffer.allocate(128);
        unknown.toBytes(again);
        assertArrayEquals(customBytes, Arrays.copyOf(again.array(), again.position()));

        SerializableException original = new ReservedTypeException();
        SerializableException copy = original.copyWithCause();
        assertEquals(ReservedTypeException.class, copy.getClass());
        assertSame(original, copy.getCause());
        IOException io = new IOException("read failed");
        SerializableException wrapped = SerializableException.wrap(io);
        assertEquals("read failed", wrapped.getMessage());
        assertSame(io, wrapped.copyWithCause().getCause());
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Test
    void listenerListDeliversOncePerListenerAndToleratesRemovalWhileVisiting() {
        ListenerList<Runnable> list = new ListenerList<Runnable>();
        AtomicInteger calls = new AtomicInteger();
        Runnable first = calls::incrementAndGet;
        Runnable second = calls::incrementAndGet;
        list.add(first);
        list.add(first);
        list.add(second);
        list.visitAll(l -> {
            ((Runnable) l).run();
            list.remove(second);
        });
        assertEquals(2, calls.get());
        list.visitAll(l -> ((Runnable) l).run());
        assertEquals(3, calls.get());

        list.setListenerClass(Runnable.class);
        assertThrows(ClassCastException.class, () -> ((ListenerList) list).add("not a listener"));
    }

    @Test
    void fileNameRulesForValiditySanitizingCopiesAndIgnoredFiles() {
        assertThrows(InvalidFileNameException.class, () -> new FileName("a/b"));
        assertEquals("a b", FileName.createSanitized("a:b?. .").getName());
        assertEquals("x y", FileName.createFromTruncated("x/y").getName());
        assertEquals("Empty", FileName.createSanitized("...").getName());
        assertFalse(new FileName("a|b").isPortable());
        assertFalse(new FileName("a.").isPortable());

        FileName archive = new FileName("archive.tar.gz");
        assertEquals("archive.tar", archive.getBaseName());
        assertEquals("gz", archive.getExtension());
        assertEquals("report(1).txt", new FileName("report.txt").createCopyName().getName());
        assertEquals("report(3).txt", new FileName("report(2).txt").createCopyName().getName());
        assertEquals("report (x)(1).txt", new FileName("report (x).txt").createCopyName().getName());

        assertTrue(new FileName("~draft.doc").isIgnored());
        assertTrue(new FileName("movie.mkv.part_3").isIgnored());
        assertTrue(FileName.isLockName(".~lock.notes.odt#"));
        assertFalse(new FileName("notes.txt").isIgnored());

        FileName composed = new FileName("caf\u00e9");
        assertEquals(composed, new FileName("cafe\u0301"));
        assertThrows(RuntimeException.class, () -> composed.equals("caf\u00e9"));

        ByteBuffer buf = ByteBuffer.allocate(composed.getLengthBytes());
        composed.toBytes(buf);
        buf.flip();
        assertEquals("caf\u00e9", FileName.readName(buf).getName());
        assertFalse(buf.hasRemaining());
    }

    @Test
    void arrayUtilGrowsShrinksAndSortsSmallArrays() {
        String[] ab = { "a", "b" };
        assertSame(ab, ArrayUtil.addIfAbsent(ab, "b", new String[3]));
        assertSame(ab, ArrayUtil.add(ab, "c", new String[3], 2));
        assertArrayEquals(new String[] { "a", "b", "c" }, ArrayUtil.add(ab, "c", new String[3], 5));
        assertSame(ab, ArrayUtil.remove(ab, "z", new String[1]));
        assertArrayEquals(new String[] { "a", "c" }, ArrayUtil.remove(new String[] { "a", "b", "c" }, 1));
        assertArrayEquals(new int[] { 1, 2, 3 }, ArrayUtil.add(new int[] { 1, 3 }, 2, 1));
        assertArrayEquals(new byte[] { 2, 3 }, ArrayUtil.without(new byte[] { 1, 2, 1, 3 }, (byte) 1));
        assertEquals("[1, 2, ... 2 more]", ArrayUtil.toString(new Integer[] { 1, 2, 3, 4 }, 2));

        Object[] keys = { "c", "a", "b" };
        Object[] values = { 3, 1, 2 };
        ArrayUtil.sortParallel(null, new Object[][] { keys, values });
        assertArrayEquals(new Object[] { "a", "b", "c" }, keys);
        assertArrayEquals(new Object[] { 1, 2, 3 }, values);
    }

    @Test
    void propertyShowsEnteredValueUntilSavedAndWritesItOnce() throws Exception {
        AtomicReference<String> stored = new AtomicReference<String>("10");
        List<String> writes = new ArrayList<String>();
        Property<String> limit = new Property<String>("limit", 0) {
            @Override
            protected String parseValue(String value) throws UserException {
                if (value.isEmpty()) {
                    throw new UserException("empty");
                }
                return value.trim();
            }

            @Override
            protected String readValue() {
                return stored.get();
            }

            @Override
            protected void writeValue(String value) {
                writes.add(value);
                stored.set(value);
            }
        };
        AtomicInteger refreshes = new AtomicInteger();
        limit.addListener(refreshes::incrementAndGet);

        assertThrows(UserException.class, () -> limit.setValue(""));
        assertEquals("10", limit.getValue());
        limit.setValue(" 20 ");
        assertEquals("20", limit.getValue());
        assertEquals("10", stored.get());
        assertEquals(1, refreshes.get());
        limit.save();
        limit.save();
        assertEquals(List.of("20"), writes);

        limit.setValue("30");
        limit.init();
        assertEquals("20", limit.getValue());
        assertEquals(3, refreshes.get());
    }
}
