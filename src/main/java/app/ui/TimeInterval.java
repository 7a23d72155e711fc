/*
 * Enumerates four billing intervals, each with a one-byte wire code, a priority and a length in
 * milliseconds, and writes or reads an interval as that single byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum TimeInterval {
  /**
   * Lengths are fixed day counts: 86400000 ms is 24 hours, MONTH is 30 days and YEAR is 365 days.
   */
  DAY(0, 5, 86400000L), WEEK(1, 4, 604800000L), MONTH(2, 2, 2592000000L), YEAR(3, 1, 31536000000L);

  private final byte code;
  private final int priority;
  private final long millis;

  private TimeInterval(int code, int priority, long millis) {
    this.code = (byte) code;
    this.priority = priority;
    this.millis = millis;
  }

  public static TimeInterval fromBytes(ByteBuffer buffer) {
    final byte b = buffer.get();
    // Linear scan over the four constants; the byte has already been consumed even when no code
    // matches and the exception is thrown.
    for (final TimeInterval e : values()) {
      if (b == e.code) {
        return e;
      }
    }
    throw new RuntimeException("Unknown EInterval serialization byte: " + b);
  }

  public void toBytes(ByteBuffer buffer) {
    buffer.put(code);
  }
}
