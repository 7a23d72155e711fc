package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.onionnetworks.util.Buffer;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class ProtocolBlocksTest {

    private static byte[] bytesOf(AbstractRecord2 record) {
        ByteBuffer buf = ByteBuffer.allocate(1024);
        record.toBytes(buf);
        return Arrays.copyOf(buf.array(), buf.position());
    }

    @Test
    void erasureCoderRebuildsDroppedBlocks() {
        for (boolean use8Bit : new boolean[] { true, false }) {
            ErasureCoder coder = new ErasureCoder(4, 8, 1, use8Bit);
            byte[][] source = new byte[4][16];
            Random random = new Random(7);
            Buffer[] in = new Buffer[4];
            for (int i = 0; i < 4; i++) {
                random.nextBytes(source[i]);
                in[i] = new Buffer(source[i].clone());
            }
            Buffer[] repair = new Buffer[4];
            for (int i = 0; i < 4; i++)
                repair[i] = new Buffer(new byte[16]);
            coder.encode(in, repair, new int[] { 4, 5, 6, 7 });

            // blocks 0 and 2 are lost; repair blocks 4 and 6 stand in their slots
            Buffer[] received = { repair[0], in[1], repair[2], in[3] };
            int[] index = { 4, 1, 6, 3 };
            coder.decode(received, index);

            assertArrayEquals(new int[] { 0, 1, 2, 3 }, index);
            for (int i = 0; i < 4; i++)
                assertArrayEquals(source[i], received[i].b, "block " + i + ", 8 bit " + use8Bit);
        }
        assertThrows(AssertionError.class, () -> new ErasureCoder(4, 300, 1, true));
    }

    /** A stream that ends in the middle of a block fails the read; an empty one gives an empty tree. */
    @Test
    void aStreamCutShortInABlockFailsTheReadAndAnEmptyOneGivesATree() throws Exception {
        InputStream cut = new SequenceInputStream(new ByteArrayInputStream(new byte[1000]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new EOFException();
            }
        });
        assertThrows(EOFException.class, () -> new ContentStreamReader(cut, null));
        assertEquals(0, new ContentStreamReader(new ByteArrayInputStream(new byte[0]), null).getTree().getPieceCount());
    }

    @Test
    void transferSettingsBoundsFlagsAndRoundTrip() {
        TransferSettings fresh = new TransferSettings();
        assertFalse(fresh.isAdaptiveBuffer());
        fresh.setMaxBufferSize(5000);
        assertEquals(10 * 1024, fresh.getMaxBufferSize());

        TransferSettings settings = new TransferSettings();
        settings.setSendBufferSize(50000);
        settings.setEncrypted(true);
        settings.setMaxSegmentSize(1400);
        assertTrue(settings.isBufferAdjusted());
        settings.setAdaptiveBuffer(false);

        byte[] written = bytesOf(settings);
        TransferSettings read = new TransferSettings();
        read.readPayload(ByteBuffer.wrap(written));
        assertArrayEquals(written, bytesOf(read));
        assertEquals(50000, read.getSendBufferSize());
        assertEquals(1400, read.getMaxSegmentSize());
        assertTrue(read.isEncrypted());
        assertTrue(read.isBufferAdjusted());
        assertFalse(read.isAdaptiveBuffer());
    }

    @Test
    void vatNumbersAndRatesByCountryAndDate() throws Exception {
        Vat vat = new Vat("DE123456789");
        assertEquals("DE", vat.getCountry());
        assertEquals(19.0, vat.getRate());
        assertThrows(InvalidVatException.class, () -> new Vat("D"));
        assertThrows(InvalidVatException.class, () -> new Vat("XX123"));

        Vat read = new Vat();
        read.readPayload(ByteBuffer.wrap(bytesOf(vat)));
        assertEquals(vat, read);

        long day = 24L * 3600 * 1000;
        long change = new RateChange(0, "2014-01-13").validFrom;
        assertEquals(18.0, VatRates.rateAt("CYP", change - day));
        assertEquals(19.0, VatRates.rateAt("CY", change));
        assertEquals(17.0, VatRates.rateAt("CY", 0));
        assertEquals(0.0, VatRates.rateAt("XX", change));

        VatRateSet set = new VatRateSet("Nowhere", new RateChange(5, 1000L), new RateChange(7, 2000L));
        assertEquals(5.0, set.rateOn(1999));
        assertEquals(7.0, set.rateOn(2000));
        assertThrows(AssertionError.class, () -> set.rateOn(999));
    }

    @Test
    void keyFutureWaitsForTheAnswerAndHandsOnItsSideValues() {
        ProgressResultFuture pending = new ProgressResultFuture();
        assertThrows(TimeoutException.class, () -> pending.awaitResult(20));

        ProgressResultFuture answered = new ProgressResultFuture();
        MachineId machine = new MachineId(7);
        answered.onResult(null, null, machine);
        assertEquals(null, answered.getResult());
        assertEquals(machine, answered.getDetails());
    }
}
