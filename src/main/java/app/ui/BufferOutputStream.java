/*
 * Collects the bytes written to it in a growable heap buffer and decodes them as UTF-8 on request;
 * the owning StringAppender hands it to logback as its output stream and reads the text back
 * through toString.
 */
package app.ui;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

class BufferOutputStream extends OutputStream {
    final StringAppender owner;
    private ByteBuffer buffer = ByteBuffer.allocate(1024);

    BufferOutputStream(StringAppender _owner) {
        owner = _owner;
    }

    @Override
    public void write(int c) {
        try {
            buffer.put((byte) c);
        } catch (BufferOverflowException boe) {
            byte[] bytes = buffer.array();
            // When the buffer is full, its backing array is copied into one twice as large and the
            // byte is stored after it, so the 1025th byte grows 1024 to 2048.
            buffer = ByteBuffer.allocate(bytes.length * 2);
            buffer.put(bytes);
            buffer.put((byte) c);
        }
    }

    @Override
    public String toString() {
        String result = null;
        try {
            // Only bytes up to the current position are decoded; the unused tail of the backing
            // array is left out.
            result = new String(buffer.array(), 0, buffer.position(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = "Error: UTF-8 not supported.";
        }
        return result;
    }
}
