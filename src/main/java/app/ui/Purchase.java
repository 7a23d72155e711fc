/*
 * Represents a bought plan: its start and end in milliseconds, the amount and member slots bought,
 * price and currency, flags, and PayPal and promotion links. These are stored as tagged fields
 * after the superclass's block. The end comes from endDate, or, when that is zero, from startDate
 * plus the legacy period and extraMillis. Expiry, validity, equality and hashing all use that
 * derived end. Status checks read Clock2.now at each call, so their answers change over time.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Purchase extends AbstractRecord2 implements Cloneable
{
   private static final Logger log = LoggerFactory.getLogger(Purchase.class);
   private Product recurrence;
   /**
    * Millis at which this purchase starts.
    */
   private long startDate;
   /**
    * Millis at which this purchase ends. When zero, the legacy period is used instead.
    */
   private long endDate;
   /**
    * Legacy billing period, used when no end date is set.
    */
   @Deprecated
   protected BillingPeriod period;
   /**
    * Extra milliseconds added to the legacy end. Ignored when endDate is set.
    */
   @Deprecated
   private long extraMillis = 0;
   /**
    * Storage quota that this purchase bought. DEPRECATED! Use quantity instead.
    */
   @Deprecated
   private StorageQuota2 storageQuota;
   /**
    * Amount bought.
    */
   private Quantity quantity;
   /**
    * Number of member slots that this purchase bought.
    */
   private int members;
   /**
    * Starter flag.
    */
   private boolean starter;
   /**
    * Trial flag.
    */
   private boolean trial;
   /**
    * Currency of the price.
    */
   private Currency currency;
   /**
    * The amount paid to purchase this.
    */
   private int price;
   private PaypalTransactionId paypalTransactionId;
   private String code;
   @Deprecated
   private boolean legacy;
   private long modified;
   private String comment;
   /**
    * When true this purchase is no longer valid.
    */
   private boolean invalidated;
   private String label;
   private String note;
   private Timestamped promo;

   /**
    * CloneNotSupportedException is wrapped in the unchecked LinkedRuntimeException, so callers
    * need not catch it.
    */
   public Purchase copy()
   {
      try {
         return (Purchase) super.clone();
      } catch (CloneNotSupportedException e) {
         throw new LinkedRuntimeException(e);
      }
   }

   @Deprecated
   public boolean isStarter()
   {
      return isStarterFlag();
   }

   public boolean isStarterFlag()
   {
      return starter;
   }

   public boolean isTrial()
   {
      return trial;
   }

   /**
    * @return 1 for free and 2 for paid.
    */
   public byte getTier()
   {
      // Any price of zero or less counts as tier 1. Subclasses may return other tiers.
      return price > 0 ? (byte) 2 : (byte) 1;
   }

   public boolean isExpired()
   {
      // An invalidated purchase counts as expired at once, whatever its dates.
      if (invalidated) {
         return true;
      }
      // Only the end is checked, so a purchase that has not started yet is not expired, though it
      // is not valid either. When now equals the end, this returns false while isValid already
      // returns false.
      return getEndDate() < Clock2.now();
   }

   public boolean isValid()
   {
      if (invalidated) {
         return false;
      }
      var now = Clock2.now();
      // Start is inclusive and end exclusive. With start 1000 and end 2000, now 1000 is valid and
      // now 2000 is not.
      return startDate <= now && now < getEndDate();
   }

   public int getPrice()
   {
      return price;
   }

   public boolean isPaid()
   {
      return getPrice() > 0;
   }

   public boolean isFree()
   {
      // A referral with price 0 is not free, since ReferralPurchase reports isReferral as true.
      return !isPaid() && !isReferral();
   }

   /**
    * @return false here
    */
   public boolean isReferral()
   {
      return false;
   }

   public Currency getCurrency()
   {
      return currency;
   }

   public int getMembers()
   {
      return members;
   }

   public long getStartDate()
   {
      return startDate;
   }

   @Deprecated
   public long getStartTime()
   {
      return getStartDate();
   }

   public Product getRecurrence()
   {
      // A missing recurrence reads as Product.DEFAULT, so callers never get null here.
      if (recurrence == null) {
         return Product.DEFAULT;
      }
      return recurrence;
   }

   public long getEndDate()
   {
      // Check legacy
      if (endDate == 0) {
         // Example: startDate 1000, period YEAR and extraMillis 500 give 1000 + 31557600000 + 500
         // = 31557601500.
         return startDate + period.getMillis() + extraMillis;
      }
      return endDate;
   }

   @Deprecated
   public long getEndTime()
   {
      return getEndDate();
   }

   public String getCode()
   {
      return code;
   }

   public long getAmount()
   {
      // Prefers quantity, and falls back to the deprecated storageQuota's size only when quantity
      // is null.
      return quantity != null ? quantity.toMillis() : storageQuota.sizeInBytes();
   }

   @Override
   public short getType()
   {
      return 313;
   }

   @Override
   public int hashCode()
   {
      if (code == null || "".equals(code)) {
         // Multiplication binds tighter than XOR, so this is (3 * startDate) ^ (7 * end), cut to
         // an int. Empty and null codes hash alike, which stays consistent with equals because
         // unequal objects may share a hash.
         return (int) (3 * startDate ^ 7 * getEndTime());
      }
      return (int) (3 * startDate ^ 7 * getEndTime()) ^ code.hashCode();
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null || getClass() != obj.getClass()) {
         log.error("This is most likely a bug. Comparing purchase to " + obj);
         return false;
      }

      Purchase other = (Purchase) obj;
      // Compares the derived end. A legacy purchase and one with an explicit endDate that land on
      // the same millisecond therefore match.
      if (startDate != other.startDate || getEndTime() != other.getEndTime()) {
         return false;
      }

      // A null code equals only a null code, so an empty code does not equal null.
      if (code == null) {
         return other.code == null;
      }
      return code.equals(other.code);
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder("Purchase (");
      sb.append(Formatter.formatSize(getAmount()));
      sb.append(", ");
      sb.append(String.valueOf(members));
      sb.append(" members");
      sb.append(", code=").append(code);
      sb.append(", valid=");
      // Validity is computed at call time, so the same purchase prints differently as the clock
      // moves.
      sb.append(isValid());
      sb.append(", starter=");
      sb.append(isStarterFlag());
      sb.append(", trial=");
      sb.append(isTrial());
      sb.append(", ");
      sb.append(Formatter.formatTimestamp(startDate));
      sb.append(" - ");
      sb.append(Formatter.formatTimestamp(getEndDate()));
      sb.append(", price=").append(Formatter.formatScaled(price, currency));
      if (promo != null) {
         sb.append(", promo=").append(promo);
      }
      return sb.toString();
   }

   @Override
   public int readFieldCount(ByteBuffer bytes)
   {
      int i, count = super.readFieldCount(bytes);
      int len, type, toff;
      // A signed count byte allows at most 127 fields per block. The switch matches by tag, so
      // field order in the stream does not matter.
      byte fields = bytes.get();
      for (i = 0; i < fields; i++) {
         len = BufferCodec.readUnsignedShort(bytes);
         type = bytes.getInt();
         toff = bytes.position();
         switch (type) {
            case 1721967464: label = BufferCodec.readChars(bytes); break;
            case 1780069332: starter = BufferCodec.readBoolean(bytes); break;
            case 2072034316: trial = BufferCodec.readBoolean(bytes); break;
            case 1387615925: members = BufferCodec.readIntAlt(bytes); break;
            case 1186231987: quantity = Quantity.read(bytes); break;
            case 575402001: currency = Currency.read(bytes); break;
            case -394910831: recurrence = Product.read(bytes); break;
            case -1607727319: endDate = BufferCodec.readLong(bytes); break;
            case -991726143: period = BillingPeriod.fromBytes(bytes); break;
            case -1691010977: price = BufferCodec.readIntAlt(bytes); break;
            case 1385330542: paypalTransactionId = AbstractRecord2.deserialize(bytes); break;
            case -800666724: code = BufferCodec.readChars(bytes); break;
            case -938661759: legacy = BufferCodec.readBoolean(bytes); break;
            case 882901542: modified = BufferCodec.readLong(bytes); break;
            case 950398559: comment = BufferCodec.readChars(bytes); break;
            case -2129778896: startDate = BufferCodec.readLong(bytes); break;
            case -401400076: extraMillis = BufferCodec.readLong(bytes); break;
            case -1884274053: storageQuota = StorageQuota2.read(bytes); break;
            case -952764791: invalidated = BufferCodec.readBoolean(bytes); break;
            case 106940687: promo = AbstractRecord2.deserialize(bytes); break;
            case 111979213: note = BufferCodec.readChars(bytes); break;
            default: addExtra(bytes, len, type, count);
         }
         // Called after each field with its payload start and declared length, whether or not the
         // tag was known.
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
      // Reserves the count byte now. Its position and the final tally go to writeCountedExtras
      // once every field is written, in any order, since the reader finds each field by tag.
      pos = reserveByte(bytes);
      if (recurrence != null) {
         ++fields;
         len = reserveLength(bytes, -394910831);
         recurrence.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (comment != null) {
         ++fields;
         len = reserveLength(bytes, 950398559);
         BufferCodec.putChars(comment, bytes);
         patchLength(bytes, len);
      }
      if (currency != null) {
         ++fields;
         len = reserveLength(bytes, 575402001);
         currency.toBytes(bytes);
         patchLength(bytes, len);
      }
      // The primitives endDate, invalidated, starter, trial, modified, members, price, legacy,
      // extraMillis and startDate are written every time, even when zero or false. Object fields
      // are written only when non-null. That makes ten fixed fields plus up to eleven optional
      // ones, 21 at most, well under the byte limit.
      ++fields;
      len = reserveLength(bytes, -1607727319);
      BufferCodec.putLong(endDate, bytes);
      patchLength(bytes, len);
      ++fields;
      len = reserveLength(bytes, -952764791);
      BufferCodec.putBoolean(invalidated, bytes);
      patchLength(bytes, len);
      ++fields;
      len = reserveLength(bytes, 1780069332);
      BufferCodec.putBoolean(starter, bytes);
      patchLength(bytes, len);
      if (label != null) {
         ++fields;
         len = reserveLength(bytes, 1721967464);
         BufferCodec.putChars(label, bytes);
         patchLength(bytes, len);
      }
      ++fields;
      len = reserveLength(bytes, 2072034316);
      BufferCodec.putBoolean(trial, bytes);
      patchLength(bytes, len);
      ++fields;
      len = reserveLength(bytes, 882901542);
      BufferCodec.putLong(modified, bytes);
      patchLength(bytes, len);
      ++fields;
      len = reserveLength(bytes, 1387615925);
      BufferCodec.putInt(members, bytes);
      patchLength(bytes, len);
      ++fields;
      len = reserveLength(bytes, -1691010977);
      BufferCodec.putInt(price, bytes);
      patchLength(bytes, len);
      if (paypalTransactionId != null) {
         ++fields;
         len = reserveLength(bytes, 1385330542);
         paypalTransactionId.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (period != null) {
         ++fields;
         len = reserveLength(bytes, -991726143);
         period.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (promo != null) {
         ++fields;
         len = reserveLength(bytes, 106940687);
         promo.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (code != null) {
         ++fields;
         len = reserveLength(bytes, -800666724);
         BufferCodec.putChars(code, bytes);
         patchLength(bytes, len);
      }
      ++fields;
      len = reserveLength(bytes, -938661759);
      BufferCodec.putBoolean(legacy, bytes);
      patchLength(bytes, len);
      ++fields;
      len = reserveLength(bytes, -401400076);
      BufferCodec.putLong(extraMillis, bytes);
      patchLength(bytes, len);
      ++fields;
      len = reserveLength(bytes, -2129778896);
      BufferCodec.putLong(startDate, bytes);
      patchLength(bytes, len);
      if (storageQuota != null) {
         ++fields;
         len = reserveLength(bytes, -1884274053);
         storageQuota.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (quantity != null) {
         ++fields;
         len = reserveLength(bytes, 1186231987);
         quantity.toBytes(bytes);
         patchLength(bytes, len);
      }
      if (note != null) {
         ++fields;
         len = reserveLength(bytes, 111979213);
         BufferCodec.putChars(note, bytes);
         patchLength(bytes, len);
      }
      writeCountedExtras(bytes, fields, pos, count);
      return count + 1;
   }

   @Override
   public Object clone()
   {
      // Routes Object.clone through copy, so both give the same object and neither throws a
      // checked exception.
      return copy();
   }
}
