/*
 * Extends Purchase for a referral reward between an owner and a receiver, with a flag for whether
 * this side is the inviter. It always reports itself as a referral at tier 3 and supplies a
 * default amount when none is stored. Its identity rests on the two keys and the flag, not on
 * dates or codes. Its three fields are written as a tagged block after all of Purchase's.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReferralPurchase extends Purchase
{
   private ElementKey ownerKey;
   private ElementKey receiverKey;
   private boolean iAmInviter;

   public ElementKey getReceiverKey()
   {
      return receiverKey;
   }

   @Override
   public boolean isReferral()
   {
      return true;
   }

   /**
    * A referral purchase is always at tier 3.
    */
   @Override
   public byte getTier()
   {
      return 3;
   }

   @Override
   public short getType()
   {
      return 317;
   }

   /**
    * Falls back to the default referral amount when no amount is set.
    */
   @Override
   public long getAmount()
   {
      long lg = super.getAmount();
      // A stored amount of zero, whether from quantity or storageQuota, also takes the default.
      if (lg == 0) {
         return getDefaultAmount();
      }
      return lg;
   }

   /**
    * The inviter gets a smaller default amount than the invitee.
    */
   private long getDefaultAmount()
   {
      if (iAmInviter) {
         // The invitee's default is four times the inviter's: 1073741824 versus 268435456.
         return 268435456L;
      }
      return 1073741824L;
   }

   @Override
   public int hashCode()
   {
      // Uses only the two keys. Objects equal under equals share both keys, so they share this
      // hash too.
      return ownerKey.hashCode() ^ receiverKey.hashCode();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null || getClass() != obj.getClass()) {
         return false;
      }

      ReferralPurchase other = (ReferralPurchase) obj;
      return ownerKey.equals(other.ownerKey) && receiverKey.equals(other.receiverKey)
             && iAmInviter == other.iAmInviter;
   }

   @Override
   public String toString()
   {
      return "ReferralPurchase [iAmInviter=" + iAmInviter + ", ownerKey=" + ownerKey + ", receiverKey=" + receiverKey
             + ", startDate=" + Formatter.formatTimestamp(getStartTime()) + "]";
   }

   @Override
   public int readFieldCount(ByteBuffer bytes)
   {
      // Purchase's readFieldCount runs first and consumes its block, so the stream must carry
      // Purchase's fields before this class's.
      int i, count = super.readFieldCount(bytes);
      int len, type, toff;
      byte fields = bytes.get();
      for (i = 0; i < fields; i++) {
         len = BufferCodec.readUnsignedShort(bytes);
         type = bytes.getInt();
         toff = bytes.position();
         switch (type) {
            case -2102574608: receiverKey = ElementKey.readKey(bytes); break;
            case 1663128236 : ownerKey = ElementKey.readKey(bytes); break;
            case -362022316 : iAmInviter = BufferCodec.readBoolean(bytes); break;
            default         : addExtra(bytes, len, type, count);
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
      ++fields;
      // The inviter flag is written even when false, while the keys are written only when
      // non-null.
      len = reserveLength(bytes, -362022316);
      BufferCodec.putBoolean(iAmInviter, bytes);
      patchLength(bytes, len);
      if (ownerKey != null) {
         ++fields;
         len = reserveLength(bytes, 1663128236);
         ownerKey.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (receiverKey != null) {
         ++fields;
         len = reserveLength(bytes, -2102574608);
         receiverKey.toBytes(bytes);
         patchLength(bytes, len);
      }
      writeCountedExtras(bytes, fields, pos, count);
      return count + 1;
   }
}
