/*
 * Static helpers that write values into a ByteBuffer and read them back, plus hex conversion for
 * byte arrays. Each writer has a reader that expects exactly its layout: putString and readString,
 * putChars and readChars, writePackedInt and readCompressedInt, putXorBytes and readXorBytes.
 * Nothing is tagged, so callers must read fields in the order and with the methods they were
 * written with. Calls such as putInt follow the buffer's byte order, while the hand-written loops
 * always use big-endian order.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

public class BufferCodec {
    private static final Charset UTF8;

    static {
        UTF8 = Charset.forName("UTF-8");
    }

    public static byte[] intToBytes4(final int x) {
        return intToBytes(x, 4);
    }

    public static byte[] intToBytes(final int x, final int size) {
        final byte[] bytes = new byte[size];
        putIntBytes(x, bytes, 0, size);
        return bytes;
    }

    /**
     * Writes the low size bytes of x big-endian from offset, dropping higher bytes; 0x01020304
     * with size 2 gives 03 04, and a size above 4 fills the leading bytes with the sign (FF for
     * negative x).
     */
    public static void putIntBytes(final int x, final byte[] bytes, final int offset, final int size) {
        int x2 = x;
        for (int i = offset + size - 1; i >= offset; --i) {
            bytes[i] = (byte) (x2 & 0xFF);
            x2 >>= 8;
        }
    }

    public static void putByte(final byte b, final ByteBuffer buffer) {
        buffer.put(b);
    }

    public static void putInt(final int i, final ByteBuffer buffer) {
        buffer.putInt(i);
    }

    public static void putShort(final short s, final ByteBuffer buffer) {
        buffer.putShort(s);
    }

    public static void putLong(final long l, final ByteBuffer buffer) {
        buffer.putLong(l);
    }

    /**
     * Writes the low numBytes bytes of i most significant first, so 0x1234 with numBytes 2 puts 12
     * then 34.
     */
    public static void putIntN(final int i, final ByteBuffer buffer, final int numBytes) {
        for (int bits = numBytes - 1; bits >= 0; --bits) {
            final int mask = 255 << bits * 8;
            buffer.put((byte) ((i & mask) >> bits * 8));
        }
    }

    /**
     * Decodes at most the first four bytes, sign-extended, through toInt.
     */
    public static int bytesToInt(final byte[] bytes) {
        return toInt(bytes, 0, (bytes.length > 4) ? 4 : bytes.length);
    }

    public static int readInt(final ByteBuffer buffer) {
        return buffer.getInt();
    }

    public static int readIntAlt(final ByteBuffer buffer) {
        return buffer.getInt();
    }

    /**
     * readBigEndian sign-extends from the first byte, so a negative result is raised by
     * 2^(8*numBytes); one byte FF reads as -1 and returns 255.
     */
    public static int readUnsigned(final ByteBuffer buffer, final int numBytes) {
        final int ord = readBigEndian(buffer, numBytes);
        if (ord >= 0) {
            return ord;
        }
        return ord + (1 << numBytes * 8);
    }

    /**
     * Only the first byte keeps its sign and later bytes count as 0..255, so bytes FF 00 give -256
     * while 01 00 give 256.
     */
    public static int readBigEndian(final ByteBuffer buffer, final int length) {
        int ord;
        int result = 0;
        for (int i = 0; i < length; ++i) {
            ord = buffer.get();
            if (ord < 0 && i != 0) ord += 256;
            result = result << 8 | ord;
        }
        return result;
    }

    public static int toInt(final byte[] b, final int offset, final int length) {
        int ord;
        int result = 0;
        for (int i = offset; i < length + offset; ++i) {
            ord = b[i];
            if (ord < 0 && i != offset) ord += 256;
            result = result << 8 | ord;
        }
        return result;
    }

    public static long readLong(final ByteBuffer buffer) {
        return buffer.getLong();
    }

    public static byte[] longToBytes(final long x) {
        final ByteBuffer buffer = ByteBuffer.allocate(8);
        putLong(x, buffer);
        return buffer.array();
    }

    public static String readString(final ByteBuffer buffer) {
        try {
            // A length of -1 marks null; any other length is a byte count, not a char count.
            final int size = buffer.getInt();
            if (size == -1) {
                return null;
            }
            final int oldLimit = buffer.limit();
            // The limit is narrowed so the decoder consumes exactly size bytes and leaves the
            // position just past the string, and then it is restored.
            buffer.limit(buffer.position() + size);
            final CharBuffer charBuffer = BufferCodec.UTF8.newDecoder().decode(buffer);
            buffer.limit(oldLimit);
            return charBuffer.toString();
        } catch (CharacterCodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a 4-byte UTF-8 byte length and then the bytes, or only -1 for null.
     */
    public static void putString(final String x, final ByteBuffer buffer) {
        if (x == null) {
            buffer.putInt(-1);
        } else {
            final int sizePos = buffer.position();
            buffer.putInt(0);
            final CoderResult encoded = BufferCodec.UTF8.newEncoder().encode(CharBuffer.wrap(x), buffer, true);
            // A full buffer or an unencodable string surfaces as an exception rather than a
            // silently truncated string.
            if (encoded.isOverflow() || encoded.isError()) {
                try {
                    encoded.throwException();
                } catch (CharacterCodingException e) {
                    throw new RuntimeException(e);
                }
            }
            // The length is the number of bytes written after the slot; for "é" that is 2, though
            // the string has one char.
            buffer.putInt(sizePos, buffer.position() - sizePos - 4);
        }
    }

    public static String readChars(final ByteBuffer buffer) {
        final int size = buffer.getInt();
        if (size == -1) {
            return null;
        }
        final char[] chars = new char[size];
        for (int i = 0; i < size; ++i) {
            chars[i] = buffer.getChar();
        }
        return new String(chars);
    }

    public static void putChars(final String x, final ByteBuffer buffer) {
        if (x == null) {
            buffer.putInt(-1);
        } else {

            // Second copy used only to verify the round trip under assertions
            final ByteBuffer check = ByteBuffer.allocate(stringByteSize(x));

            final char[] chars = x.toCharArray();
            buffer.putInt(chars.length);
            check.putInt(chars.length);
            for (int i = 0; i < chars.length; ++i) {
                buffer.putChar(chars[i]);
                check.putChar(chars[i]);
            }
            assert check.remaining() == 0;
            check.flip();
            assert BufferCodec.readChars(check).equals(x) : "Converter failed with " + x;

        }
    }

    /**
     * Size of the putChars layout, 4 for the count plus 2 per UTF-16 char, so "CH" needs 8 and
     * null needs 4; it does not give the size of putString output.
     */
    public static int stringByteSize(final String x) {
        return 4 + ((x == null) ? 0 : (x.length() * 2));
    }

    public static void putBoolean(final boolean b, final ByteBuffer buffer) {
        buffer.put((byte) (b ? 1 : 0));
    }

    /**
     * With assertions off, any byte other than 1 reads as false.
     */
    public static boolean readBoolean(final ByteBuffer buffer) {
        final byte b = buffer.get();
        assert b == 1 || b == 0 : b;
        return b == 1;
    }

    /**
     * Each byte is XORed with a fixed constant, and readXorBytes applies the same XOR, so the pair
     * restores the original bytes; the reader takes exactly data.length bytes.
     */
    public static void putXorBytes(final byte[] data, final ByteBuffer buffer) {
        for (int i = 0; i < data.length; i++) {
            buffer.put((byte) (data[i] ^ -77));
        }
    }

    public static void readXorBytes(final ByteBuffer buffer, final byte[] data) {
        for (int i = 0; i < data.length; ++i) {
            data[i] = (byte) (buffer.get() ^ -77);
        }
    }

    public static byte readByte(final ByteBuffer buffer) {
        return buffer.get();
    }

    public static void putFloat(final float f, final ByteBuffer buffer) {
        buffer.putFloat(f);
    }

    public static void putDouble(final double d, final ByteBuffer buffer) {
        buffer.putDouble(d);
    }

    public static double readDouble(final ByteBuffer buffer) {
        return buffer.getDouble();
    }

    public static short readShort(final ByteBuffer buffer) {
        return buffer.getShort();
    }

    public static int readPackedInt(final ByteBuffer buffer) {
        return readCompressedInt(buffer);
    }

    public static void putPackedInt(final int i, final ByteBuffer buffer) {
        writePackedInt(buffer, i);
    }

    /**
     * The first byte holds a sign flag in bit 6 and the low 6 bits, with negatives stored as
     * -val-1; further 7-bit groups follow as non-negative bytes, and the last byte is stored as
     * -x-1 so that its negative sign marks the end. For 100 this writes 36 then -2; for 5 it
     * writes only -6.
     */
    @Deprecated
    public static void writePackedInt(final ByteBuffer buffer, int val) {
        final byte firstByte;
        if (val >= 0) {
            firstByte = (byte) (val & 0x3F);
        } else {
            val = -val - 1;
            firstByte = (byte) ((val & 63) | 64);
        }
        val >>= 6;
        if (val > 0) {
            for (buffer.put(firstByte); val > 127; val >>= 7) {
                buffer.put((byte) (val & 127));
            }
            buffer.put((byte) (-val - 1));
        } else {
            buffer.put((byte) (-firstByte - 1));
        }
    }

    /**
     * A negative first byte is a complete value; otherwise bit 6 is cleared and 7-bit groups are
     * ORed in until a negative terminator. For 36, -2 the terminator adds 1 << 6, giving 100.
     */
    public static int readCompressedInt(final ByteBuffer buffer) {
        final byte head = buffer.get();
        if (head < 0) {
            // Undoes the -x-1 storage, with bit 6 as the sign flag, so -6 reads as 5 and -65 as
            // -1.
            final byte fin = (byte) (-head - 1);
            return ((fin & 64) == 0) ? fin : (-(fin ^ 64) - 1);
        }
        int mid = head & -65;
        if (mid >= 0) {
            int shift = 6;
            byte fin = buffer.get();
            while (fin >= 0) {
                mid |= fin << shift;
                shift += 7;
                fin = buffer.get();
            }
            // -(fin+1) recovers the last group from its -x-1 form before shifting it into place.
            mid += -((fin + 1) << shift);
        } else {
            mid = -mid - 1;
        }
        return ((head & 64) == 0) ? mid : (-mid - 1);
    }

    public static float readFloat(final ByteBuffer buffer) {
        return buffer.getFloat();
    }

    /**
     * Returns the backing array itself, without moving the position, when it holds exactly the
     * remaining bytes from offset 0, so writes to the result change the buffer; otherwise it
     * copies the remaining bytes and advances the position.
     */
    public static byte[] readRemaining(final ByteBuffer buffer) {
        if (!buffer.hasArray() || buffer.arrayOffset() != 0 || buffer.array().length != buffer.remaining()) {
            final byte[] result = new byte[buffer.remaining()];
            buffer.get(result);
            return result;
        }
        return buffer.array();
    }

    /**
     * Two digits per byte in either case, so "0aFF" gives 10 and -1; an odd length or a non-hex
     * char throws IllegalArgumentException.
     */
    public static byte[] fromHexString(final String x) {
        final byte[] data = new byte[x.length() / 2];
        if (data.length * 2 != x.length()) {
            throw new IllegalArgumentException(x + " is not a hex string");
        }
        for (int i = 0; i < data.length; ++i) {
            final char first = x.charAt(2 * i);
            final char second = x.charAt(2 * i + 1);
            final int fd = Character.digit(first, 16);
            final int sd = Character.digit(second, 16);
            if (fd == -1 || sd == -1) {
                throw new IllegalArgumentException(x + " is not a hex string");
            }
            data[i] = (byte) (fd * 16 + sd);
        }
        return data;
    }

    public static int readUnsignedShort(final ByteBuffer buffer) {
        final short s = buffer.getShort();
        if (s >= 0) {
            return s;
        }
        return s & 0xFFFF;
    }

    public static String toHexString(final byte[] data) {
        return hexDump(data, 10000);
    }

    public static String toDebugString(final ByteBuffer buff) {
        return describeBuffer(buff, 10000);
    }

    /**
     * array() throws for buffers without an accessible array, such as direct ones; the fallback
     * dumps a cleared duplicate, showing the whole capacity while leaving the original's position
     * and limit unchanged.
     */
    public static String describeBuffer(final ByteBuffer buff, final int maxLength) {
        final String msg = buff.toString();
        byte[] data;
        try {
            data = buff.array();
        } catch (UnsupportedOperationException e) {
            final ByteBuffer duplicate = buff.duplicate();
            duplicate.clear();
            data = new byte[duplicate.remaining()];
            duplicate.get(data);
        }
        return msg + ": " + hexDump(data, maxLength);
    }

    /**
     * Uppercase hex of at most maxLength bytes; when data is longer, the last two chars become
     * ".." to mark the cut.
     */
    public static String hexDump(final byte[] data, final int maxLength) {
        if (data == null) {
            return "null";
        }
        final int length = Math.min(maxLength, data.length);
        final char[] hex = new char[2 * length];
        for (int i = 0; i < length; ++i) {
            final byte b = data[i];
            // b >> 4 keeps the sign, so for negative bytes adding 16 gives the true high nibble;
            // 0xFF gives -1, which becomes 15, shown as 'F'.
            int digit = b >> 4;
            if (digit >> 4 < 0) {
                digit += 16;
            }
            final char hi = (char) digit;
            char lo = (char) (hi + 55);
            final char highChar = (char) ((hi > '\t') ? lo : (hi + 48));
            hex[2 * i] = highChar;
            final char lhi = (char) (b & 0xF);
            lo = (char) (lhi + 55);
            final char lowChar = (char) ((lhi > '\t') ? lo : (lhi + 48));
            hex[2 * i + 1] = lowChar;
        }
        if (length < data.length) {
            hex[length * 2 - 1] = (hex[length * 2 - 2] = '.');
        }
        return new String(hex);
    }
}
