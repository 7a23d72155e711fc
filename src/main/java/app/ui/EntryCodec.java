package app.ui;

import java.nio.ByteBuffer;

/**
 * Stores CachedNode entries; any other object passed to writeTo fails the cast.
 */
public class EntryCodec extends ResizingCodec {

  protected void writeEntry(CachedNode fd, ByteBuffer b) {
    fd.toBytes(b);
  }

  protected CachedNode readEntry(ByteBuffer b) {
    return CachedNode.fromBytes(b);
  }

  @Override
  protected Object readFrom(ByteBuffer buffer) {
    return readEntry(buffer);
  }

  @Override
  protected void writeTo(Object obj, ByteBuffer buffer) {
    writeEntry((CachedNode) obj, buffer);
  }

}
