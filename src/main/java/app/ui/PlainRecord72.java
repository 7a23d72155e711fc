package app.ui;

import java.nio.ByteBuffer;

/**
 * A record of type 72 with no fields of its own; its serialized form holds only inherited data and
 * extras.
 */
public class PlainRecord72 extends AbstractRefRecord {
   public PlainRecord72(AccessProviderImpl perms) {
      super(perms);
   }
   @Override
   public short getType() {
      return 72;
   }
   public PlainRecord72() {
   }
   @Override
   public int readFieldCount(ByteBuffer in) {
      int idx = 0;
      idx = super.readFieldCount(in);
      for (int fields = in.get(), i = 0; i < fields; i++) {
         int length = BufferCodec.readUnsignedShort(in);
         int marker = in.getInt();
         int start = in.position();
         addExtra(in, length, marker, idx);
         readExtra(in, start, length, marker);
      }
      return idx + 1;
   }

   @Override
   public int writeFieldCount(ByteBuffer out) {
      int idx = 0;
      idx = super.writeFieldCount(out);
      int pos = reserveByte(out);
      writeCountedExtras(out, (byte) 0, pos, idx);
      return idx + 1;
   }
}
