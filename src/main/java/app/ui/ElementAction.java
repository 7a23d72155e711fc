package app.ui;

import java.nio.ByteBuffer;

/**
 * An action of the older element format, carried in {@link ActionArrayMessage}. Its fields are
 * kept as tagged extras and written back out unchanged.
 */
public class ElementAction extends AbstractRecord2 {

  @Override
  public short getType() {
    return 1414;
  }

  public static ElementAction readFrom(ByteBuffer source) {
    ElementAction action = new ElementAction();
    action.readPayload(source);
    return action;
  }

  @Override
  protected int readFieldCount(ByteBuffer source) {
    int batch = super.readFieldCount(source);
    int len = source.get();
    for (int i = 0; i < len; i++) {
      int length = BufferCodec.readUnsignedShort(source);
      int key = source.getInt();
      int pos = source.position();
      addExtra(source, length, key, batch);
      readExtra(source, pos, length, key);
    }
    return ++batch;
  }

  @Override
  protected int writeFieldCount(ByteBuffer sink) {
    int batch = super.writeFieldCount(sink);
    int balance = reserveByte(sink);
    writeCountedExtras(sink, 0, balance, batch);
    return ++batch;
  }

  @Override
  public String toString() {
    return "ElementAction" + (extras == null ? "[]" : "[" + extras.size() + " fields]");
  }
}
