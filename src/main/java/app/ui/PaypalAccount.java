/*
 * Holds PayPal payer details and reads and writes them as a tagged field block that follows the
 * superclass's block. Each field is framed as an unsigned-short length, an int tag and the
 * payload. The reader dispatches on the tag, so field order on the wire does not matter, and
 * unknown tags are handed to addExtra. The verified flag is always written and every other field
 * only when non-null, so an absent field reads back as null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PaypalAccount extends AbstractRecord2
{
   private PaypalTransactionId transactionId;
   private String accountEmail;
   private ElementKey key;
   private String name;
   private String firstName;
   private String lastName;
   private String payerId;
   private String merchantId;
   private String brand;
   private String country;
   private String phone;
   private boolean verified;

   @Override
   public short getType()
   {
      return 315;
   }

   @Override
   public int readFieldCount(ByteBuffer buffer)
   {
      // The superclass reads its own block first and returns its count. This method returns that
      // count plus one and passes it to addExtra for tags it does not know.
      int i, count = super.readFieldCount(buffer);
      int len, tag, pos;
      // A signed byte, so at most 127 fields are read per block.
      byte fields = buffer.get();
      for (i = 0; i < fields; i++) {
         len = BufferCodec.readUnsignedShort(buffer);
         tag = buffer.getInt();
         // The payload start is recorded after the tag, so readExtra is given where each field
         // began and how long it claimed to be, whether or not the tag was recognised.
         pos = buffer.position();
         switch (tag) {
            case -1581184615: this.accountEmail = BufferCodec.readChars(buffer); break;
            case -1926036653: this.verified = BufferCodec.readBoolean(buffer); break;
            case -1218714946: this.lastName = BufferCodec.readChars(buffer); break;
            case -1218714947: this.firstName = BufferCodec.readChars(buffer); break;
            case -147152236 : this.key = ElementKey.readKey(buffer); break;
            case 3053931    : this.payerId = BufferCodec.readChars(buffer); break;
            case 3373707    : this.name = BufferCodec.readChars(buffer); break;
            case 1385331534 : this.transactionId = AbstractRecord2.deserialize(buffer); break;
            case -4398157   : this.phone = BufferCodec.readChars(buffer); break;
            case 957831062  : this.country = BufferCodec.readChars(buffer); break;
            case 2012106040 : this.brand = BufferCodec.readChars(buffer); break;
            case 109757585  : this.merchantId = BufferCodec.readChars(buffer); break;
            default         : addExtra(buffer, len, tag, count);
         }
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
      // The field count is known only once every field is written. So a byte is reserved here, and
      // its position goes to writeCountedExtras with the final tally.
      pos = reserveByte(buffer);
      if (this.firstName != null) {
         fields++;
         // reserveLength puts the tag and returns a start position that patchLength uses after the
         // payload to fill in the length.
         start = reserveLength(buffer, -1218714947);
         BufferCodec.putChars(this.firstName, buffer);
         patchLength(buffer, start);
      }
      if (this.lastName != null) {
         fields++;
         start = reserveLength(buffer, -1218714946);
         BufferCodec.putChars(this.lastName, buffer);
         patchLength(buffer, start);
      }
      if (this.payerId != null) {
         fields++;
         start = reserveLength(buffer, 3053931);
         BufferCodec.putChars(this.payerId, buffer);
         patchLength(buffer, start);
      }
      if (this.country != null) {
         fields++;
         start = reserveLength(buffer, 957831062);
         BufferCodec.putChars(this.country, buffer);
         patchLength(buffer, start);
      }
      if (this.accountEmail != null) {
         fields++;
         start = reserveLength(buffer, -1581184615);
         BufferCodec.putChars(this.accountEmail, buffer);
         patchLength(buffer, start);
      }
      // Written even when false, unlike the nullable fields, so the reader always sees this tag.
      fields++;
      start = reserveLength(buffer, -1926036653);
      BufferCodec.putBoolean(this.verified, buffer);
      patchLength(buffer, start);
      if (this.name != null) {
         fields++;
         start = reserveLength(buffer, 3373707);
         BufferCodec.putChars(this.name, buffer);
         patchLength(buffer, start);
      }
      if (this.phone != null) {
         fields++;
         start = reserveLength(buffer, -4398157);
         BufferCodec.putChars(this.phone, buffer);
         patchLength(buffer, start);
      }
      if (this.transactionId != null) {
         fields++;
         start = reserveLength(buffer, 1385331534);
         transactionId.toBytes(buffer);
         patchLength(buffer, start);
      }
      if (this.brand != null) {
         fields++;
         start = reserveLength(buffer, 2012106040);
         BufferCodec.putChars(this.brand, buffer);
         patchLength(buffer, start);
      }
      if (this.merchantId != null) {
         fields++;
         start = reserveLength(buffer, 109757585);
         BufferCodec.putChars(this.merchantId, buffer);
         patchLength(buffer, start);
      }
      if (this.key != null) {
         fields++;
         start = reserveLength(buffer, -147152236);
         this.key.toBytes(buffer);
         patchLength(buffer, start);
      }
      writeCountedExtras(buffer, fields, pos, count);
      return count + 1;
   }
}
