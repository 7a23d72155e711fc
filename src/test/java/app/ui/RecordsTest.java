package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.api.ApiItem;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class RecordsTest {

    private static byte[] bytesOf(AbstractRecord2 record) {
        ByteBuffer buf = ByteBuffer.allocate(1 << 17);
        record.toBytes(buf);
        return Arrays.copyOf(buf.array(), buf.position());
    }

    @Test
    void childListKeepsOrderAndDeletedFlagsThroughBytes() {
        ElementKey a = new ElementKey(1, 5, (byte) 1);
        ElementKey b = new ElementKey(2, 5, (byte) 0x1b);
        ElementKey c = new ElementKey(3, 5, (byte) 1);
        ChildList list = new ChildList();
        list.addChild(a);
        list.addChild(b);
        list.addChild(c);
        list.addChild(a);
        list.markDeleted(b);
        assertEquals(1, list.removeChild(c));
        assertEquals(0, list.removeChild(c));

        ByteBuffer buf = ByteBuffer.allocate(64);
        list.toBytes(buf);
        buf.flip();
        ChildList read = new ChildList(buf);

        assertEquals(0, buf.remaining());
        assertEquals(2, read.getLength());
        assertEquals(a, read.childAt(0));
        assertFalse(read.isDeleted(0));
        assertTrue(read.isDeleted(1));
        assertEquals(-1, read.findType((byte) 0x1b, false));
        assertEquals(1, read.findType((byte) 0x1b, true));
        assertTrue(read.childrenCompatible(list));
    }

    @Test
    void aValueSetBackAfterALaterChangeIsStoredAsItsOwnVersion() {
        VersionedItemMap map = new VersionedItemMap();
        map.putItem("colour", new ApiItem("blue"), 200);
        map.putItem("colour", new ApiItem("red"), 100);
        map.putItem("colour", new ApiItem("red"), 250);
        map.putItem("colour", new ApiItem("red"), 300);
        ByteBuffer buf = ByteBuffer.allocate(256);
        map.toBytes(buf);
        buf.flip();
        assertTrue(VersionedItemMap.fromBytes(buf).toString().startsWith("3 entries"));
    }

    @Test
    void eventTimelineRoundTripKeepsLongAndUnknownFields() {
        EventTimeline timeline = new EventTimeline(12345L, 2);
        timeline.recordLabel("start");
        char[] longLabel = new char[20000];
        Arrays.fill(longLabel, 'x');
        timeline.recordLabel(new String(longLabel));
        byte[] written = bytesOf(timeline);

        ByteBuffer withExtra = ByteBuffer.allocate(written.length + 9);
        withExtra.put(written).putShort((short) 3).putInt(424242).put(new byte[] { 7, 8, 9 });
        byte[] input = withExtra.array();
        input[3]++;

        EventTimeline read = new EventTimeline();
        read.readPayload(ByteBuffer.wrap(input));
        assertArrayEquals(input, bytesOf(read));
    }

    @Test
    void aStoredAccessRightsChangeKeepsAFieldItDoesNotKnow() {
        byte[] written = bytesOf(new SetAccessRightsTransaction());
        ByteBuffer withExtra = ByteBuffer.allocate(written.length + 9);
        withExtra.put(written).putShort((short) 3).putInt(424242).put(new byte[] { 7, 8, 9 });
        byte[] input = withExtra.array();
        input[written.length - 1]++;

        SetAccessRightsTransaction read = new SetAccessRightsTransaction();
        read.readPayload(ByteBuffer.wrap(input));
        assertArrayEquals(input, bytesOf(read));
    }

    @Test
    void aStoredClearanceMapListsItsKeysButTheFailedOnes() {
        ElementKey group = new ElementKey(9, 5, (byte) 1);
        ElementKey kept = new ElementKey(1, 5, (byte) 1);
        ElementKey failed = new ElementKey(2, 5, (byte) 1);
        ClearanceMap map = new ClearanceMap();
        map.putClearance(kept, group);
        map.putClearance(failed, group);
        ClearanceMap read = new ClearanceMap();
        read.readPayload(ByteBuffer.wrap(bytesOf(map)));
        read.failedKeys.add(failed);

        Iterator<ElementKey> keys = read.keyIterator();
        assertEquals(kept, keys.next());
        assertFalse(keys.hasNext());
    }

    @Test
    void bufferCodecPackedIntsStringsAndHex() {
        ByteBuffer buf = ByteBuffer.allocate(256);
        int[] values = { 0, 5, 63, 64, -1, -64, -65, 100, 1 << 20, Integer.MAX_VALUE, Integer.MIN_VALUE };
        for (int v : values)
            BufferCodec.putPackedInt(v, buf);
        BufferCodec.putString("h\u00e9", buf);
        BufferCodec.putString(null, buf);
        BufferCodec.putChars("h\u00e9", buf);
        buf.putShort((short) 0xFFFF);
        buf.flip();

        for (int v : values)
            assertEquals(v, BufferCodec.readPackedInt(buf));
        assertEquals(3, buf.getInt(buf.position()));
        assertEquals("h\u00e9", BufferCodec.readString(buf));
        assertNull(BufferCodec.readString(buf));
        assertEquals("h\u00e9", BufferCodec.readChars(buf));
        assertEquals(65535, BufferCodec.readUnsignedShort(buf));

        ByteBuffer one = ByteBuffer.allocate(8);
        BufferCodec.putPackedInt(-1, one);
        assertEquals(1, one.position());

        assertArrayEquals(new byte[] { 10, -1 }, BufferCodec.fromHexString("0aFF"));
        assertThrows(IllegalArgumentException.class, () -> BufferCodec.fromHexString("0aF"));
        assertThrows(IllegalArgumentException.class, () -> BufferCodec.fromHexString("zz"));
    }
}
