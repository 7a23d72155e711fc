/*
 * Base that keeps a timestamp set at construction and lets subclasses write it to a buffer as a
 * long.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class TimestampedBase {


    private long timestamp;

    public TimestampedBase(long timestamp) {
        this.timestamp = timestamp;
    }

    protected void writeTimestamp(ByteBuffer buffer) {
        buffer.putLong(timestamp);
    }
}
