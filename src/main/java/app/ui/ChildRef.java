/*
 * Immutable tuple of a child key, a version stamp and a flags byte, ordered by stamp and written
 * as key, eight-byte stamp, then one flag byte. The constructor logs an error for a key outside
 * KEY_TYPES_MINUS_27 but still builds the ref. equals compares all three parts while hashCode uses
 * only the key, so refs differing only in stamp or flags share a hash but are unequal.
 */
package app.ui;

import java.nio.ByteBuffer;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Child reference, tuple <ul>
 * <li> childKey {@link ElementKey} points to any of the {@link ElementTypes#KEY_TYPES_MINUS_27}.
 * <li> versionStamp {@link Long} of child's version
 * <li> flags </ul>
 */
public class ChildRef implements Comparable {
  private final static Logger log = LoggerFactory.getLogger(ChildRef.class);
  private final ElementKey childKey;
  private final long versionStamp;
  private final byte flags;

  /**
   * Flags (least signif down)
   * 1 - Mark child as flagged.
   */
  public ChildRef(@Nonnull final ElementKey childKey,
                  final long versionStamp,
                  final byte flags) {
    if(!childKey.matchesAnyType(ElementTypes.KEY_TYPES_MINUS_27))
      log.error("NCA contains non CHILDREN_ARRAY_TYPES element: " + childKey.toString());
    this.childKey = childKey;
    this.versionStamp = versionStamp;
    this.flags = flags;
  }

  public ChildRef(@Nonnull final ElementKey key,
                  final long versionStamp) {
    this(key, versionStamp, (byte) 0);
  }

  @Nonnull
  public ElementKey getChildKey() {
    return this.childKey;
  }

  public long getVersionStamp() {
    return this.versionStamp;
  }

  public byte getFlags() {
    return this.flags;
  }

  /**
   * Tests bit 0 only, e.g. flags 3 is flagged and flags 2 is not.
   */
  public boolean isFlagged() {
    return (getFlags() & 1) != 0;
  }

  @Override
  public boolean equals(final Object other){
    // Casts without a type check, so a non-ChildRef argument throws ClassCastException and null
    // throws NullPointerException.
    final ChildRef otherRef = (ChildRef) other;
    return otherRef.childKey.equals(this.childKey) &&
        otherRef.getFlags() == this.getFlags() &&
        otherRef.getVersionStamp() == this.getVersionStamp();
  }

  @Override
  public int hashCode() {
    return this.childKey.hashCode();
  }

  /** Used by sort */
  public int compareVersion(ChildRef other){
    // Compares stamps only, so two refs with different keys or flags can compare as 0 while equals
    // returns false.
    return new Long(versionStamp).compareTo(other.versionStamp);
  }

  @Override
  public String toString(){
    return this.childKey.toString() + "(" + this.versionStamp + "," + flags + ")";
  }

  // Binary Stream *****************************************************

  /** Restores a {@link ChildRef} from byte sequence */
  public static ChildRef fromBytes(final ByteBuffer buf){
    // Java evaluates arguments left to right, so the key, stamp and flags are read in the order
    // toBytes writes them.
    return new ChildRef(
      ElementKey.readKey(buf),
      buf.getLong(),
      buf.get());
  }

  public void toBytes(final ByteBuffer bb){
    this.childKey.toBytes(bb);
    bb.putLong(this.versionStamp);
    bb.put(this.flags);
  }

  @Override
  public int compareTo(Object other) {
    return compareVersion((ChildRef) other);
  }
}
