/*
 * Static helpers for this package's byte formats: draining a buffer into an array, comparing
 * arrays, a variable-length signed integer used for lengths, and UTF-8 strings prefixed with a
 * four-byte byte count. The varint writer puts the sign flag and the low six bits in the first
 * byte and then adds seven-bit groups, least significant first. It marks the final byte by storing
 * it negated, so readVarInt stops at the first negative byte.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public class WireCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Copies everything from position to limit and leaves the buffer's position at its limit.
     */
    public static byte[] readRemaining(ByteBuffer aBuffer) {
        final byte[] payload = new byte[aBuffer.remaining()];
        aBuffer.get(payload);
        return payload;
    }

    /**
     * Lengths are compared first, so arrays of different sizes are unequal without a scan. Both
     * arguments must be non-null.
     */
    public static boolean equals(byte[] a, byte[] b) {
        if (a.length == b.length) {
            for (int i = 0; i < a.length; i++) {
                if (a[i] != b[i]) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static int readLength(ByteBuffer buffer) {
        return readVarInt(buffer);
    }

    public static void writeLength(int length, ByteBuffer buffer) {
        writeVarInt(buffer, length);
    }

    /**
     * Worked example: 5 fits in six bits and is written as the single byte -6. 100 is written as
     * 36, its low six bits, followed by -2 for the remaining 1. -1 becomes payload 0 with sign
     * flag 0x40 and is written as -65.
     */
    public static void writeVarInt(ByteBuffer buffer, int value) {
        int payload;
        byte firstDigit;
        if (value >= 0) {
            payload = value;
            firstDigit = (byte) (payload & 0x3f);
        } else {
            // Negative values are stored as -value-1, which maps -1 to 0 and is non-negative for
            // every int, including Integer.MIN_VALUE.
            payload = -value - 1;
            firstDigit = (byte) (0x40 | (payload & 0x3f));
        }
        payload = payload >> 6;
        if (payload > 0) { // 7 bit fields from here on
            buffer.put(firstDigit);
            // Middle groups are written as non-negative bytes, least significant first, while more
            // than seven bits remain.
            while (payload > 127) {
                byte digit = (byte) (payload & 0x7f);
                payload = payload >> 7;
                buffer.put(digit);
            }
            // The last group, 1 to 127, is stored as -payload-1 so its byte is negative and tells
            // the reader to stop.
            buffer.put((byte) (-payload - 1));
        } else {
            // In the single-byte case, the six-bit value plus the sign flag is negated the same
            // way, giving -1 to -128.
            buffer.put((byte) (-firstDigit - 1));
        }
    }

    public static int readVarInt(ByteBuffer buffer) {
        int result;
        byte lastByte = buffer.get();
        final byte firstByte = lastByte;
        byte digit;
        if (lastByte < 0) {
            // A negative first byte means the whole value fits in one byte. The reader undoes the
            // -x-1 negation, and bit 0x40 then selects the sign.
            digit = (byte) (-lastByte - 1);
            result = digit & 0x40;
            if (result == 0) {
                result = digit;
            } else {
                result = digit ^ 0x40;
                result = -result - 1;
            }
        } else {
            // toss sign bit
            digit = (byte) (lastByte & 0xbf);
            // positive 7 bit numbers
            if (digit >= 0) {
                // In the multi-byte case, the first byte gives six bits, each later non-negative
                // byte adds seven, and the closing negative byte supplies the top bits.
                result = digit;
                int position = 6;
                lastByte = buffer.get();
                while (lastByte >= 0) {
                    result |= lastByte << position;
                    // position is the shift for the next group: 6 after the first byte, then 13,
                    // 20 and so on.
                    position += position != 0 ? 7 : 6;
                    lastByte = buffer.get();
                }
                // For the bytes 36 and -2 the loop reads nothing, and -(-2+1) << 6 adds 64 to 36,
                // giving 100.
                result += -(lastByte + 1) << position;
            } else {
                result = -digit - 1;
            }
            // sign bit is in the first byte
            if ((firstByte & 0x40) != 0) {
                // The sign flag is bit 0x40 of the first byte, and this step undoes the writer's
                // -value-1 mapping.
                result = -result - 1;
            }
        }
        return result;
    }

    public static String readString(ByteBuffer aBuffer) {
        final CharsetDecoder decoder = UTF8.newDecoder();
        try {
            // The four-byte count is in bytes, not chars. The limit is narrowed to it so the
            // decoder stops at the end of the string.
            final int byteCount = aBuffer.getInt();
            final int saveLimit = aBuffer.limit();
            aBuffer.limit(aBuffer.position() + byteCount);
            final String string = decoder.decode(aBuffer).toString();
            // The caller's limit is restored, leaving the position just past the string.
            aBuffer.limit(saveLimit);
            return string;
        } catch (CharacterCodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static void writeString(String aString, ByteBuffer aBuffer) {
        final int lengthOffset = aBuffer.position();
        // A zero placeholder holds the count until the encoded size is known.
        aBuffer.putInt(0);
        final CoderResult result =
                UTF8.newEncoder().encode(CharBuffer.wrap(aString), aBuffer, true);
        // On overflow, throwException raises BufferOverflowException directly. Malformed or
        // unmappable input is wrapped in RuntimeException. In both cases the buffer is already
        // partly written.
        if (result.isOverflow() || result.isError()) {
            try {
                result.throwException();
            } catch (CharacterCodingException e) {
                throw new RuntimeException(e);
            }
        }
        // store string length in bytes
        aBuffer.putInt(lengthOffset, aBuffer.position() - lengthOffset - 4);
    }

}
