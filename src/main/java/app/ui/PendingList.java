/*
 * Pairs an owner key with a list of relations and stores both as tagged fields after the
 * superclass's block. The list is written as a packed count followed by each relation's own
 * serialized form, and is read back through AbstractRecord2.deserialize. Either field is left out
 * when null and then stays null after reading.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A list of pending relations for an owner.
 */
public class PendingList extends AbstractRecord2
{
   private ElementKey owner;
   private ArrayList<Relation> pends;

   public PendingList()
   {
   }

   public PendingList(ElementKey owner, ArrayList<Relation> pends)
   {
      this.owner = owner;
      this.pends = pends;
   }

   public ElementKey getOwner()
   {
      return owner;
   }

   public ArrayList<Relation> getPends()
   {
      // Returns the live list, not a copy, so changes callers make are what the next write sees.
      return pends;
   }

   @Override
   public String toString()
   {
      return "Pending list for: " + owner + ", " + pends.size() + " pends";
   }

   @Override
   public short getType()
   {
      return 309;
   }

   @Override
   public int readFieldCount(ByteBuffer bytes)
   {
      int i, count = super.readFieldCount(bytes);
      int len, type, toff;
      byte fields = bytes.get();
      for (i = 0; i < fields; i++) {
         len = BufferCodec.readUnsignedShort(bytes);
         type = bytes.getInt();
         toff = bytes.position();
         switch (type) {
            case 106164915: owner = ElementKey.readKey(bytes); break;
            case 109407671:
               Relation item;
               int packedInt = BufferCodec.readPackedInt(bytes);
               // Initial capacity is capped at the remaining byte count. A count of 1,000,000 with
               // 40 bytes left reserves 40 slots, and the list still grows as items are added.
               pends = new ArrayList<>(Math.min(packedInt, bytes.remaining()));
               for (int j = 0; j < packedInt; j++) {
                  item = AbstractRecord2.deserialize(bytes);
                  pends.add(item);
               }
               break;
            default: addExtra(bytes, len, type, count);
         }
         readExtra(bytes, toff, len, type);
      }
      return count + 1;
   }

   @Override
   public int writeFieldCount(ByteBuffer bytes)
   {
      int count = super.writeFieldCount(bytes);
      int pos, len;
      byte fields = 0;
      pos = reserveByte(bytes);
      if (owner != null) {
         ++fields;
         len = reserveLength(bytes, 106164915);
         owner.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (pends != null) {
         ++fields;
         len = reserveLength(bytes, 109407671);
         int size = pends.size();
         BufferCodec.putPackedInt(size, bytes);
         for (Relation item : pends) {
            item.toBytes(bytes);
            // Counts down so the assert can check that the loop wrote exactly as many items as the
            // packed count declared. The check runs only with assertions enabled.
            --size;
         }
         assert size == 0;
         patchLength(bytes, len);
      }
      writeCountedExtras(bytes, fields, pos, count);
      return count + 1;
   }
}
