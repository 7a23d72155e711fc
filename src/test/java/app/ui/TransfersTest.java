package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TransfersTest {

    private static FragmentationParameters params(int m, int n, int blockSize, int blocks) {
        ByteBuffer buf = ByteBuffer.allocate(13);
        buf.put((byte) 1).putShort((short) m).putShort((short) n).putInt(blockSize).putInt(blocks);
        buf.flip();
        return FragmentationParameters.read(buf);
    }

    private static BaseContent roundTrip(BaseContent content) {
        ByteBuffer buf = ByteBuffer.allocate(256);
        content.toBytes(buf);
        buf.flip();
        BaseContent read = BaseContent.readContent(buf);
        assertEquals(0, buf.remaining());
        return read;
    }

    @Test
    void aStreamedBlobReportsItselfCompleteOnceRead() throws Exception {
        BlobDownloadTask task = new BlobDownloadTask(new ChunkRefContent(new ContentKey(new PieceHash[0], 0), 0, (ObjectKeyPair) null), KeyPair.EMPTY, null);
        task.execute(new ConsoleProgressMonitor(System.out));
        assertTrue(task.getStatus().isComplete());
    }

    @Test
    void fragmentationParametersKeepWireOrderAndFragmentSize() {
        FragmentationParameters p = params(3, 5, 4096, 8);
        assertEquals(3, p.getM());
        assertEquals(5, p.getN());
        assertEquals(4096, p.getBlockSize());
        assertEquals(8, p.getNumberOfBlocks());
        assertEquals(8 * 4096, p.getFragSize());

        ByteBuffer out = ByteBuffer.allocate(32);
        p.toBytes(out);
        assertEquals(13, out.position());
        out.flip();
        assertEquals(p, FragmentationParameters.read(out));
        assertFalse(p.equals(params(3, 5, 4096, 9)));
    }

    @Test
    void contentDescriptorsRoundTripThroughReadContent() {
        byte[] data = "hello content".getBytes(StandardCharsets.UTF_8);
        HashKey hash = MessageDigester.hashIdOf(ConstantTable.secondTable, data);

        BaseContent one = roundTrip(new OneChunkContent(hash, 250000L));
        assertInstanceOf(OneChunkContent.class, one);
        assertEquals(250000L, one.getSize());
        assertEquals(hash, one.getHash());
        assertTrue(one.isPlain());

        ChunkListContent list = (ChunkListContent) roundTrip(
                new ChunkListContent(params(2, 4, 1024, 16), hash, 1L << 33));
        assertEquals(1L << 33, list.getSize());
        assertEquals(params(2, 4, 1024, 16), list.getChunkRef());

        InlineContent plain = (InlineContent) roundTrip(new InlineContent(data, (short) -1));
        assertEquals(1, plain.getType());
        assertEquals(data.length, plain.getSize());
        assertArrayEquals(data, plain.getRawData());
        assertTrue(plain.isEmbedded());

        InlineContent declared = (InlineContent) roundTrip(new InlineContent(data, (short) 5));
        assertEquals(4, declared.getType());
        assertEquals(5, declared.getSize());
        assertEquals(plain, declared);
    }

    @Test
    void readContentRejectsUnknownTypeAndShortInlineData() {
        assertThrows(LinkedRuntimeException.class, () -> BaseContent.readContent(ByteBuffer.wrap(new byte[] { 9, 0 })));

        ByteBuffer buf = ByteBuffer.allocate(64);
        new InlineContent(new byte[] { 1, 2, 3, 4 }, (short) -1).toBytes(buf);
        buf.flip();
        buf.limit(buf.limit() - 2);
        assertThrows(BufferUnderflowException.class, () -> BaseContent.readContent(buf));
    }

    @Test
    void chunkedStreamKeepsBytesInOrderAcrossGrowingChunks() {
        ChunkedByteArrayStream out = new ChunkedByteArrayStream(4);
        byte[] expected = new byte[1000];
        for (int i = 0; i < expected.length; i++)
            expected[i] = (byte) (i * 7);
        out.write(expected, 0, 3);
        out.write(expected[3]);
        out.write(expected, 4, 10);
        out.write(expected, 14, 986);
        assertArrayEquals(expected, out.toByteArray());

        assertThrows(IndexOutOfBoundsException.class, () -> out.write(expected, 999, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> out.write(expected, -1, 1));
        assertThrows(IllegalArgumentException.class, () -> new ChunkedByteArrayStream(-1));
    }

    @Test
    void blockBufferFindsBlocksAndHandlesFullBuffer() {
        BlockBuffer buffer = new BlockBuffer(2);
        byte[] a = { 1 };
        byte[] b = { 2 };
        buffer.addBlock(7, a, false);
        buffer.addBlock(9, b, false);
        assertTrue(buffer.isFull());
        assertArrayEquals(a, buffer.getBlock(7));
        assertNull(buffer.getBlock(8));
        assertThrows(LinkedRuntimeException.class, () -> buffer.addBlock(10, a, false));

        buffer.addBlock(10, new byte[] { 3 }, true);
        assertFalse(buffer.isFull());
        assertArrayEquals(new byte[] { 3 }, buffer.getBlock(10));
        assertNull(buffer.getBlock(7));
    }

    @Test
    void streamDrainerCollectsOutputAndErrorStreams() throws Exception {
        StreamDrainer drainer = new StreamDrainer(
                new ByteArrayInputStream("out;".getBytes(StandardCharsets.US_ASCII)),
                new ByteArrayInputStream("err".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("out;err", drainer.awaitOutput());
    }
}
