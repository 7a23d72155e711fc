/*
 * Builds and parses the fixed header in front of each API message body. The header holds one type
 * byte, then the sequence number and the body length as 4-byte ints in ByteBuffer's default
 * big-endian order.
 */
package com.lanladex.api;

import java.nio.ByteBuffer;

public class MessageHeader {
    public static final byte TYPE_COMMAND = 1;
    public static final byte TYPE_ANSWER = 2;
    public static final byte TYPE_ERROR = 3;
    public static final byte TYPE_EVENT = 4;

    private byte type;
    private int seqNumber;
    private int messageSize;

    /**
     * 1 type byte + 4 + 4.
     */
    public static final int HEADER_SIZE = 9;

    public MessageHeader(final byte type, final int seqNumber, final int messageSize) {
        this.type = type;
        this.seqNumber = seqNumber;
        this.messageSize = messageSize;
    }

    public MessageHeader(final ByteBuffer buffer) {
        type = buffer.get();
        // Only checked when assertions are enabled.
        assert type >= TYPE_COMMAND && type <= TYPE_EVENT;
        seqNumber = buffer.getInt();
        messageSize = buffer.getInt();
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    public int getMessageSize() {
        return messageSize;
    }

    public byte getType() {
        return type;
    }

    public ByteBuffer serialize() {
        final ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
        buffer.put(type);
        buffer.putInt(seqNumber);
        buffer.putInt(messageSize);
        // Flipped so the buffer is ready to be written out.
        buffer.flip();
        return buffer;
    }

}
