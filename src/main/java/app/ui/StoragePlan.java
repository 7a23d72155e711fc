/*
 * Holds one storage plan's quota, group and user counts, validity window, optional discount and
 * optional parent plan, and converts it to and from tagged binary fields. Plans form a chain
 * through parent, and findCurrent and findCovering climb that chain to the first plan whose window
 * contains a given time. readFieldCount and writeFieldCount each let the superclass handle its
 * fields first, then process this class's fields as length-prefixed tagged entries behind a
 * one-byte count. equals and hashCode compare only the two counts, the quota and the two validity
 * times.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoragePlan extends AbstractRecord2 {
  private static final Logger log = LoggerFactory.getLogger(StoragePlan.class);
  /**
   * Shared instance whose fields of this class are all at their defaults: numbers 0, references
   * such as period and validFrom null.
   */
  public static final StoragePlan DEFAULT = new StoragePlan();

  /**
   * Stored in bytes; toString divides by 1024 three times to print whole gigabytes.
   */
  private long quotaBytes;
  protected ScaledAmount period;
  private ScaledDouble billing;
  /**
   * Protected so subclasses can read them directly; either may be null when absent from the
   * buffer.
   */
  protected TimePoint validFrom;
  protected TimePoint validUntil;
  private TimePoint extension;
  /**
   * Next plan that findCoveringIn climbs to when this one does not cover a time; read as a nested
   * record.
   */
  private StoragePlan parent;
  /**
   * Optional; its owner supplies the Vat used by getDiscountRate and getPeriodWithDiscount and the
   * rate shown by toString.
   */
  private PartyRecord discount; 

  /**
   * Like comment, externalId, billing, extension and bonusBytes, this field is only read and
   * written during serialization in this class, so it survives a round trip without further use.
   */
  @Deprecated
  private String legacyName;

  private String comment;
  private long bonusBytes;
  private String externalId; 
  private int groupCount;
  private int userCount;

  public long getQuotaBytes() {
    return quotaBytes;
  }

  public final ScaledAmount getPeriod() {
    return period;
  }

  @Deprecated
  public ScaledAmount getPeriodLegacy() {
    return getPeriod();
  }
  
  @Deprecated
  public ScaledAmount getPeriodWithDiscount() {
    // With no discount the plain period is returned; otherwise it is scaled by the Vat at
    // validFrom's time, so validFrom must be set whenever a discount is.
    final Vat vat = getDiscountRate();
    if (vat == null) {
      return getPeriodLegacy();
    }
    return getPeriodLegacy().scaleBy(vat, validFrom.getMillis());
  }

  public TimePoint getValidFrom() {
    return validFrom;
  }

  public TimePoint getValidUntil() {
    return validUntil;
  }

  public StoragePlan getParent() {
    return parent;
  }

  public int getGroupCount() {
    // The check runs only when assertions are enabled; otherwise differing counts pass through and
    // groupCount is returned.
    assert groupCount == userCount : "Users and users per group should be the same for the moment";
    return groupCount;
  }

  public final Vat getDiscountRate() {
    return discount == null ? null : discount.getOwner();
  }
  
  public PartyRecord getDiscount() {
    return discount;
  }

  public TimeInterval getBillingInterval() {
    // Fixed at DAY regardless of period or any other field.
    return TimeInterval.DAY;
  }

  public boolean covers(TimePoint timePoint) {
    // A plan with no start never covers a time, so findCoveringIn moves past it to the parent.
    if (validFrom == null) {
      return false;
    }
    // validUntil is passed even when null, leaving the handling of an open end to
    // TimePoint.isBetween.
    return timePoint.isBetween(validFrom, validUntil);
  }

  public StoragePlan findCurrent() {
    // Reads the clock on each call, so repeated calls can return different plans as time passes.
    return findCovering(new TimePoint(Clock2.currentMillis()));
  }

  public StoragePlan findCovering(TimePoint timePoint) {
    return findCoveringIn(this, timePoint);
  }

  // Walks up the parent chain until a plan covering the given time is found.
  protected static final StoragePlan findCoveringIn(StoragePlan plan, TimePoint timePoint) {
    // End of the chain: no plan in it covered the time.
    if (plan == null) {
      return null;
    }
    if (plan.covers(timePoint)) {
      return plan;
    }
    // Example: this plan covers days 10 to 20 and its parent covers days 0 to 10; a time on day 5
    // fails here and the recursion returns the parent. Recursion depth grows with chain length.
    return findCoveringIn(plan.getParent(), timePoint);
  }

  public Discount getSubscription() {
    // Always null in this class.
    return null;
  }

  public <T> T unwrap(final Class<T> c) {
    // Matches only the exact StoragePlan class object; any other class, including a subclass's
    // own, yields null.
    if (c == StoragePlan.class)
      return (T) this;
    return null;
  }

  public String toString() {
    // Integer division truncates: 5368709120 bytes prints 5GB, and anything under 1073741824 bytes
    // prints 0GB.
    final StringBuilder b = new StringBuilder(String.valueOf(quotaBytes / 1024 / 1024 / 1024)).append("GB");
    // Both counts are printed whenever either is positive, so 3 groups and 0 users gives /3
    // groups/0 users.
    if (groupCount > 0 || userCount > 0) {
      b.append("/").append(String.valueOf(groupCount)).append(" groups");
      b.append("/").append(String.valueOf(userCount)).append(" users");
    }
    b.append(" for ").append(describePeriod());
    if (discount != null) {
      // Reads the rate through the discount's owner, which must be non-null here.
      b.append("(").append(discount.getOwner().getRate()).append("% included)");
    }
    // validFrom and validUntil are optional on the wire, so either may be null here.
    b.append(", started at ").append(validFrom == null ? "-" : Formatter.formatFullDateTime(validFrom.getMillis()))
    .append(" and paid for until ").append(validUntil == null ? "-" : Formatter.formatFullDateTime(validUntil.getMillis()));
    return b.toString();
  }

  protected String describePeriod() {
    return period.toString();
  }

  @Override
  public short getType() {
    return 326;
  }

  @Override
  public int hashCode() {
    // Uses the same five fields that equals compares, so equal plans always produce the same hash.
    final int prime = 31;
    int h = 1;
    h = prime * h + groupCount;
    h = prime * h + userCount;
    h = prime * h + ((validUntil == null) ? 0 : validUntil.hashCode());
    h = prime * h + ((validFrom == null) ? 0 : validFrom.hashCode());
    // Folds the 64-bit quota into 32 bits by XOR-ing its high half into its low half.
    h = prime * h + (int) (quotaBytes ^ (quotaBytes >>> 32));
    return h;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match, so a plan never equals an instance of a subclass, even with identical
    // fields.
    if (getClass() != obj.getClass())
      return false;
    final StoragePlan other = (StoragePlan) obj;
    if (groupCount != other.groupCount)
      return false;
    if (userCount != other.userCount)
      return false;
    if (validUntil == null) {
      if (other.validUntil != null)
        return false;
    } else if (!validUntil.equals(other.validUntil))
      return false;
    if (validFrom == null) {
      if (other.validFrom != null)
        return false;
    } else if (!validFrom.equals(other.validFrom))
      return false;
    // period, billing, parent, discount and the remaining fields are not compared, so two plans
    // that differ only in those fields are equal.
    if (quotaBytes != other.quotaBytes)
      return false;
    return true;
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int baseFieldCount = super.readFieldCount(buffer);
    // Each entry after this count byte is an unsigned-short length, an int tag and the value.
    byte fieldCount = buffer.get();
    for (int b = 0; b < fieldCount; b++) {
      int fl = BufferCodec.readUnsignedShort(buffer);
      final int tag = buffer.getInt();
      final int p = buffer.position();
      // Dispatch is by tag, so entries may arrive in any order; the writer emits them in a
      // different order than these cases and still round-trips.
      switch (tag) {
      case 950398559:
        comment = BufferCodec.readChars(buffer);
        break;
      case -1237460524:
        groupCount = BufferCodec.readIntAlt(buffer);
        break;
      case 1721967464:
        legacyName = BufferCodec.readChars(buffer);
        break;
      case 1812768908:
        billing = ScaledDouble.read(buffer);
        break;
      case -1674114062:
        validUntil = TimePoint.fromBuffer(buffer);
        break;
      case -714635746:
        externalId = BufferCodec.readChars(buffer);
        break;
      case -1273775369:
        // Parent and discount are nested records decoded by AbstractRecord2.deserialize; a record
        // of another type fails the cast with ClassCastException.
        parent = (StoragePlan) AbstractRecord2.deserialize(buffer);
        break;
      case 106934601:
        period = ScaledAmount.read(buffer);
        break;
      case 1006062793:
        extension = TimePoint.fromBuffer(buffer);
        break;
      case -164448693:
        bonusBytes = BufferCodec.readLong(buffer);
        break;
      case -1587147186:
        validFrom = TimePoint.fromBuffer(buffer);
        break;
      case -1884274053:
        quotaBytes = BufferCodec.readLong(buffer);
        break;
      case -1271535222:
        userCount = BufferCodec.readIntAlt(buffer);
        break;
      case 237691767:
        discount = (PartyRecord) AbstractRecord2.deserialize(buffer);
        break;
      // Unknown tags are passed to addExtra with the field length and the superclass field count
      // instead of being rejected.
      default:
        addExtra(buffer, fl, tag, baseFieldCount);
        break;
      }
      // Called for every entry, known or not, with the position where the value started and its
      // declared length.
      readExtra(buffer, p, fl, tag);
    }
    // Adds one for this class's level to the count returned by the superclass; writeFieldCount
    // returns the same.
    return baseFieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int lengthIndex;
    final int baseFieldCount = super.writeFieldCount(buffer);
    byte fieldCount = 0;
    // Reserves the count byte before any entry is written; writeCountedExtras later receives its
    // index together with the number of entries written.
    int fieldCountIndex = reserveByte(buffer);
    // A nullable field is written only when non-null: reserve a length slot under its tag, write
    // the value, then patchLength fills in the slot.
    if (comment != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, 950398559);
      BufferCodec.putChars(comment, buffer);
      patchLength(buffer, lengthIndex);
    }
    // groupCount, bonusBytes, quotaBytes and userCount are primitives and always written, so this
    // class writes at least 4 and at most 14 entries.
    fieldCount++;
    lengthIndex = reserveLength(buffer, -1237460524);
    BufferCodec.putInt(groupCount, buffer);
    patchLength(buffer, lengthIndex);
    if (billing != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, 1812768908);
      billing.toBytes(buffer);
      patchLength(buffer, lengthIndex);
    }
    if (legacyName != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, 1721967464);
      BufferCodec.putChars(legacyName, buffer);
      patchLength(buffer, lengthIndex);
    }
    if (validUntil != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, -1674114062);
      validUntil.toBytes(buffer);
      patchLength(buffer, lengthIndex);
    }
    if (externalId != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, -714635746);
      BufferCodec.putChars(externalId, buffer);
      patchLength(buffer, lengthIndex);
    }
    if (parent != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, -1273775369);
      parent.toBytes(buffer);
      patchLength(buffer, lengthIndex);
    }
    if (period != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, 106934601);
      period.toBytes(buffer);
      patchLength(buffer, lengthIndex);
    }
    if (extension != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, 1006062793);
      extension.toBytes(buffer);
      patchLength(buffer, lengthIndex);
    }
    fieldCount++;
    lengthIndex = reserveLength(buffer, -164448693);
    BufferCodec.putLong(bonusBytes, buffer);
    patchLength(buffer, lengthIndex);
    if (validFrom != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, -1587147186);
      validFrom.toBytes(buffer);
      patchLength(buffer, lengthIndex);
    }
    fieldCount++;
    lengthIndex = reserveLength(buffer, -1884274053);
    BufferCodec.putLong(quotaBytes, buffer);
    patchLength(buffer, lengthIndex);
    fieldCount++;
    lengthIndex = reserveLength(buffer, -1271535222);
    BufferCodec.putInt(userCount, buffer);
    patchLength(buffer, lengthIndex);
    if (discount != null) {
      fieldCount++;
      lengthIndex = reserveLength(buffer, 237691767);
      discount.toBytes(buffer);
      patchLength(buffer, lengthIndex);
    }
    writeCountedExtras(buffer, fieldCount, fieldCountIndex, baseFieldCount);
    return baseFieldCount + 1;
  }

}
