/*
 * Wraps an immutable long time value with a half-open range test, offsetting and formatting, plus
 * a nine-byte binary form: a version byte of 1 followed by the long.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TimePoint {
    private final long time;

    public TimePoint(long time) {
        this.time = time;
    }

    public TimePoint(ByteBuffer buffer) {
        byte version=buffer.get();
        // The version is checked only when assertions are enabled; otherwise any byte is accepted.
        assert version==1;
        time=buffer.getLong();
    }

    public boolean isBetween(TimePoint start,TimePoint stop) {
        if(start==null) {
            throw new NullPointerException("Null start TimePoint");
        }
        if(stop==null) {
            throw new NullPointerException("Null stop TimePoint");
        }
        // Start is inclusive and stop exclusive: with start 100 and stop 200, time 100 is inside
        // and time 200 is not.
        return time>=start.time&&time<stop.time;
    }

    public TimePoint plusMillis(long millis) {
        // Adds with plain long arithmetic, so a sum beyond Long.MAX_VALUE wraps to a negative
        // value.
        return new TimePoint(time+millis);
    }

    public long getMillis() {
        return time;
    }

    @Override
    public String toString() {
        return Formatter.formatFullDateTime(time);
    }

    public static TimePoint fromBuffer(ByteBuffer buffer) {
        return new TimePoint(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte)1);
        buffer.putLong(time);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TimePoint other = (TimePoint) obj;
        if (time != other.time)
            return false;
        return true;
    }
}
