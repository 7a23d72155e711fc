/*
 * Binary record carrying an owner key, a sequence number and stamp entries; process delivers them
 * to a Publisher's publish. After the base record, the wire layout is an optional key, an optional
 * counted array of entries and then the sequence. The buffer constructor reads in the same order
 * toBytes writes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StampPutRequest extends BinaryRecord {
     private ElementKey key;
     private int sequence;
     private StampEntry[] stamps;

     public StampPutRequest(ElementKey key, int sequence, StampEntry[] stamps) {
          this.key = key;
          this.sequence = sequence;
          this.stamps = stamps;
     }

     @Override
     public void process(Object target) {
          ((Publisher)target).publish(this.key, this.sequence, this.stamps);
     }

     @Override
     public byte getType() {
          return 11;
     }

     public StampPutRequest(ByteBuffer buffer) {
          super(buffer);
          assert buffer != null;

          if (buffer.get() == 0) {
               this.key = null;
          } else {
               this.key = ElementKey.readKey(buffer);
          }

          if (buffer.get() == 0) {
               this.stamps = null;
          } else {
               int count = BufferCodec.readPackedInt(buffer);
               // The count is checked against the bytes left before the array is allocated, so a
               // corrupted count throws BufferUnderflowException instead of allocating a huge
               // array.
               if (count < 0 || count > buffer.remaining()) {
                    throw new BufferUnderflowException();
               }
               // A count of 0 gives an empty array, which differs from the null read after a 0
               // presence byte.
               this.stamps = new StampEntry[count];

               for(int i = 0; i < count; ++i) {
                    StampEntry entry = StampEntry.readEntry(buffer);
                    this.stamps[i] = entry;
               }
          }

          this.sequence = BufferCodec.readIntAlt(buffer);
     }

     @Override
     public void toBytes(ByteBuffer buffer) {
          super.toBytes(buffer);
          assert buffer != null;

          if (this.key == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               this.key.toBytes(buffer);
          }

          if (this.stamps == null) {
               buffer.put((byte)0);
          } else {
               buffer.put((byte)1);
               // The length is written as a packed int before the entries so the reader knows how
               // many entries to read.
               BufferCodec.putPackedInt(this.stamps.length, buffer);
               StampEntry[] all = this.stamps;

               for(StampEntry entry : all) {
                    entry.toBytes(buffer);
               }
          }

          BufferCodec.putInt(this.sequence, buffer);
     }

     @Override
     public String toString() {
          String text = super.toString();
          text = text + "\t\telementkey0: " + this.key + "\n";
          // A null array prints no header, while an empty one prints a header showing 0.
          if (this.stamps != null) {
               text = text + "\t\tElementStampTupel[" + this.stamps.length + "]:\n";
               StampEntry[] all = this.stamps;

               for(StampEntry entry : all) {
                    text = text + "\t\t\tvar2: " + entry + "\n";
               }
          }

          text = text + "\t\tint1: " + this.sequence + "\n";
          return text;
     }
}
