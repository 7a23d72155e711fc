package app.ui;

import java.util.Arrays;

/**
 * Not an actual Stack Trace, but an identifier of a group of threads sharing this stack trace.
 * <p>
 * Used to look up and store threads having the same stack trace.
 *
 */
public final class StackTraceKey {
  final StackTraceElement[] elements;

  public StackTraceKey(StackTraceElement[] elements) {
    this.elements = elements;
  }

  public StackTraceElement[] getStackTrace() {
    return elements;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }

    StackTraceKey other = (StackTraceKey) obj;
    return Arrays.equals(elements, other.elements);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(elements);
  }
}
