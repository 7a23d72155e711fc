/*
 * Holds the keys allowed to delete. They are serialized as version byte 1, a one-byte count, and
 * then each key in order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeleterList {
  private ElementKey[] deleters;

  public DeleterList(ElementKey... dl) {
    deleters = dl;
  }

  public DeleterList(ByteBuffer src) {
    byte v = src.get();
    assert v == 1;
    int cnt = src.get() & 0xFF;
    // The count byte is read as unsigned, so counts up to 255 decode correctly.
    deleters = new ElementKey[cnt];
    for (int i = 0; i < cnt; i++) {
      deleters[i] = ElementKey.readKey(src);
    }
  }

  @Override
  public String toString() {
    return "Deleters: " + ArrayUtil.toString(deleters);
  }

  public static DeleterList fromBytes(ByteBuffer src) {
    return new DeleterList(src);
  }

  public void toBytes(ByteBuffer buf) {
    buf.put((byte) 1);
    // The count is written as a single byte, so only lists of at most 255 keys read back with the
    // right length.
    buf.put((byte) deleters.length);
    for (ElementKey deleter : deleters) {
      deleter.toBytes(buf);
    }
  }
}
