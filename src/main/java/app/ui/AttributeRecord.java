/*
 * Adds seven numeric fields, two longs and five ints, to the tagged binary format of
 * FlaggedMessage in a ByteBuffer. On reading, the superclass consumes its fields first; then a
 * one-byte count is read, and for each field a length, an int tag and a value chosen by the tag.
 * Writing mirrors this: the superclass writes first, then a count slot is reserved and each field
 * is framed by beginField and endField. Both methods return the count received from the superclass
 * plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AttributeRecord extends FlaggedMessage {
    private long startTime;
    private long endTime;
    private int width;
    private int height;
    private int depth;
    private int offsetX;
    private int offsetY;

    // message type 2972
    @Override
    public short getType() {
        return 2972;
    }

    @Override
    public int readFieldCount(final ByteBuffer b) {
        final int fieldCount = super.readFieldCount(b);
        // The count is stored as one signed byte.
        int myFieldCount = b.get();
        for (int i=0; i<myFieldCount; i++) {
            // each field: length, tag, then its value; unknown tags are handed to the superclass
            final int myFieldLength = BufferCodec.readUnsignedShort(b);
            final int myFieldTag = b.getInt();
            // This position is taken before the value is read, so finishField can check how far
            // the read went against myFieldLength.
            final int myFieldStartPos = b.position();
            switch (myFieldTag) {
                case -1992012396:
                    startTime = BufferCodec.readLong(b);
                    break;
                case 417183338:
                    endTime = BufferCodec.readLong(b);
                    break;
                case 1563991648:
                    width = BufferCodec.readIntAlt(b);
                    break;
                case 1982999123:
                    height = BufferCodec.readIntAlt(b);
                    break;
                case 1359438950:
                    depth = BufferCodec.readIntAlt(b);
                    break;
                case -1826170587:
                    offsetX = BufferCodec.readIntAlt(b);
                    break;
                case 252834398:
                    offsetY = BufferCodec.readIntAlt(b);
                    break;
                default:
                    // A tag outside the seven handled here goes to readUnknownField with its
                    // length and the superclass's count.
                    readUnknownField(b, myFieldLength, myFieldTag, fieldCount);
                    break;
            }
            // This runs after every case, known or unknown, with that field's start position and
            // declared length.
            finishField(b, myFieldStartPos, myFieldLength, myFieldTag);
        }
        return fieldCount + 1;
    }

    @Override
    public int writeFieldCount(final ByteBuffer b) {
        final int fieldCount = super.writeFieldCount(b);
        byte myFieldCount = 0;
        // The count slot is reserved before any field is written, because the count is only known
        // at the end, when finishField fills it in.
        final int myFieldCountStart = reserveCount(b);

// field number 1
        myFieldCount++;
        // Fields are written in a different order from the read switch. The reader picks each
        // value by its tag, so the order does not need to match.
        int myFieldStartPos = beginField(b, 417183338);
        BufferCodec.putLong(endTime, b);
        endField(b, myFieldStartPos);

// field number 2
        myFieldCount++;
        myFieldStartPos = beginField(b, 1359438950);
        BufferCodec.putInt(depth, b);
        endField(b, myFieldStartPos);

// field number 3
        myFieldCount++;
        myFieldStartPos = beginField(b, -1992012396);
        BufferCodec.putLong(startTime, b);
        endField(b, myFieldStartPos);

// field number 4
        myFieldCount++;
        myFieldStartPos = beginField(b, 1982999123);
        BufferCodec.putInt(height, b);
        endField(b, myFieldStartPos);

// field number 5
        myFieldCount++;
        myFieldStartPos = beginField(b, 252834398);
        BufferCodec.putInt(offsetY, b);
        endField(b, myFieldStartPos);

// field number 6
        myFieldCount++;
        myFieldStartPos = beginField(b, -1826170587);
        BufferCodec.putInt(offsetX, b);
        endField(b, myFieldStartPos);

// field number 7
        myFieldCount++;
        myFieldStartPos = beginField(b, 1563991648);
        BufferCodec.putInt(width, b);
        endField(b, myFieldStartPos);

        // This writes myFieldCount, which is 7 here, into the slot reserved at myFieldCountStart.
        finishField(b, myFieldCount, myFieldCountStart, fieldCount);
        return fieldCount + 1;
    }
}
