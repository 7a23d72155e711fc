/*
 * Pairs an element key with a target ObjectId. The pair is encoded as version byte 1, then the
 * key, then the 23-byte id.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ObjectKeyPair implements Marker2 {
  private ElementKey objectId;
  private ObjectId target;

  public ObjectKeyPair(ByteBuffer src) {
    byte b = src.get();
    assert b == 1 : "Expected 1, got " + b;
    objectId = ElementKey.readKey(src);
    target = ObjectId.fromBytes(src);
  }

  public ObjectKeyPair(ElementKey oid, ObjectId sid) {
    assert sid != null;
    objectId = oid;
    target = sid;
  }

  public ObjectId getTarget() {
    return target;
  }

  public ElementKey getObjectId() {
    return objectId;
  }

  @Override
  public int hashCode() {
    // Hashing on the key alone stays consistent with equals, which also compares the target. Pairs
    // that share a key but differ in target land in the same bucket.
    return objectId.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Only another ObjectKeyPair can be compared, because the cast throws ClassCastException for
    // any other type.
    ObjectKeyPair k = (ObjectKeyPair) obj;
    return k.objectId.equals(objectId) && k.target.equals(target);
  }

  @Override
  public String toString() {
    return objectId.toString() + "-" + target.toString();
  }

  public static ObjectKeyPair fromBytes(ByteBuffer src) {
    return new ObjectKeyPair(src);
  }

  public void toBytes(ByteBuffer buf) {
    buf.put((byte) 1);
    objectId.toBytes(buf);
    target.toBytes(buf);
  }
}
