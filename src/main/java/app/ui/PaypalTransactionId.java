/*
 * Wraps a PayPal transaction id string as a record with one tagged field and gives it value
 * equality on that string. A null id is written as zero fields. Two ids are equal when both
 * strings are equal or both are null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PaypalTransactionId extends AbstractRecord2
{
   private String id;

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj) {
         return true;
      }

      // An exact class match rather than instanceof, so a subclass instance never equals a plain
      // PaypalTransactionId.
      if (obj == null || getClass() != obj.getClass()) {
         return false;
      }

      PaypalTransactionId tid = (PaypalTransactionId) obj;
      return id != null ? id.equals(tid.id) : tid.id == null;
   }

   @Override
   public String toString()
   {
      return "PaypalTransactionId{" +
             "id=" + id +
             '}';
   }

   @Override
   public int hashCode()
   {
      // Matches equals: equal ids give equal hashes, and every null id hashes to 0.
      return id != null ? id.hashCode() : 0;
   }

   @Override
   public short getType()
   {
      return 316;
   }

   @Override
   public int readFieldCount(ByteBuffer buffer)
   {
      int i, count = super.readFieldCount(buffer);
      int len, tag, pos;
      byte fields = buffer.get();
      for (i = 0; i < fields; i++) {
         len = BufferCodec.readUnsignedShort(buffer);
         tag = buffer.getInt();
         pos = buffer.position();
         switch (tag) {
            case 3355: this.id = BufferCodec.readChars(buffer); break;
            default  : addExtra(buffer, len, tag, count);
         }
         // Called after every field, known or not, with the payload start and declared length.
         readExtra(buffer, pos, len, tag);
      }
      return count + 1;
   }

   @Override
   public int writeFieldCount(ByteBuffer buffer)
   {
      int count = super.writeFieldCount(buffer);
      int start, pos;
      byte fields = 0;
      pos = reserveByte(buffer);
      if (this.id != null) {
         fields++;
         start = reserveLength(buffer, 3355);
         BufferCodec.putChars(this.id, buffer);
         patchLength(buffer, start);
      }
      writeCountedExtras(buffer, fields, pos, count);
      return count + 1;
   }
}
