/*
 * Record of type 79 with no fields of its own. Reading passes every tagged field to addExtra, and
 * writing emits only the count byte and whatever writeCountedExtras adds.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SimpleRecord extends AbstractRefRecord {
   public SimpleRecord(AccessProviderImpl perms) {
      super(perms);
   }
   @Override
   public short getType() {
      return 79;
   }
   public SimpleRecord() {
   }
   @Override
   public int readFieldCount(ByteBuffer in) {
      int idx = 0;
      idx = super.readFieldCount(in);
      // Same layout as sibling records: a count byte, then per field a length, a marker and the
      // payload.
      for (int fields = in.get(), i = 0; i < fields; i++) {
         int length = BufferCodec.readUnsignedShort(in);
         int marker = in.getInt();
         int start = in.position();
         // With only a default branch, every marker, known or not, is kept as an extra for idx.
         switch (marker) {
         default:
            addExtra(in, length, marker, idx);
         }
         readExtra(in, start, length, marker);
      }
      return idx + 1;
   }

   @Override
   public int writeFieldCount(ByteBuffer out) {
      int idx = 0;
      idx = super.writeFieldCount(out);
      // fields stays zero; pos marks the reserved count byte handed to writeCountedExtras.
      byte fields = 0;
      int pos = reserveByte(out);
      writeCountedExtras(out, fields, pos, idx);
      // Returns the superclass's result plus one, the same idx used for the extras.
      return idx + 1;
   }

}
