/*
 * Subscription state made of a billing plan, a billing agreement, a profile and a BillingStatus,
 * layered on StoragePlan. covers widens the validity window by a five-day grace period unless the
 * status is CANCELED, and isActive applies this to the current time. equals and hashCode add the
 * four fields to the superclass comparison. Serialization writes each non-null field as a tagged
 * entry.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A simple subscription status represents the general state of a customer with respect to his
 * subscription.
 * 
 */
public class SubscriptionBase extends StoragePlan {

    /**
     * Returned by getBillingInterval. equals compares it by reference, not with equals.
     */
    private TimeInterval plan;
    private Identified2 billingAgreement;
    private ItemRecord profile;
    /**
     * May be null when never read. getStatus reports null as UNDEFINED, while isCanceled and
     * covers test the raw field.
     */
    private BillingStatus status;

    @Override
    public TimeInterval getBillingInterval() {
        return plan;
    }
    
    /**
     * Indicates if this subscription status refers to a cancellation.
     */
    public boolean isCanceled() {
        return status == BillingStatus.CANCELED;
    }

    /**
     * Provides the current subscription status, UNDEFINED if none is set.
     */
    public BillingStatus getStatus() {
        return status == null ? BillingStatus.UNDEFINED : status;
    }
    
    @Override
    public <T> T unwrap(Class<T> template) {
        return template == SubscriptionBase.class ? template.cast(this) : super.unwrap(template);
    }
    
    @Override
    protected String describePeriod() {
        return String.format("%s/%s", getPeriodLegacy(), plan);
    }

    /**
     * Reads Clock2.currentMillis, so the answer depends on the moment of the call.
     */
    public boolean isActive() {
        return covers(new TimePoint(Clock2.currentMillis()));
    }

    @Override
    public boolean covers(TimePoint moment) {
        boolean intervalMatch = super.covers(moment);
        // The grace period is 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms after getValidUntil(). For
        // example, a plan valid until day 10 and checked on day 13 is covered unless canceled. A
        // canceled plan is covered only where the superclass interval itself matches.
        return status == BillingStatus.CANCELED ? intervalMatch : intervalMatch || moment.isBetween(getValidFrom(), getValidUntil().plusMillis(5 * 24 * 60 * 60 * 1000L));
    }
    
    @Override
    public short getType() {
        return 332;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // status.hashCode() is the enum identity hash, so the result varies between JVM runs and
        // must not be persisted.
        int result = super.hashCode();
        result = prime * result + (billingAgreement == null ? 0 : billingAgreement.hashCode());
        result = prime * result + (plan == null ? 0 : plan.hashCode());
        result = prime * result + (profile == null ? 0 : profile.hashCode());
        result = prime * result + (status == null ? 0 : status.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class match, so a DiscountedSubscription never equals a plain SubscriptionBase.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SubscriptionBase other = (SubscriptionBase) obj;
        if (billingAgreement == null) {
            if (other.billingAgreement != null) {
                return false;
            }
        } else if (!billingAgreement.equals(other.billingAgreement)) {
            return false;
        }
        // Two records match here only when they share the same TimeInterval instance, or both have
        // none.
        if (plan != other.plan) {
            return false;
        }
        if (profile == null) {
            if (other.profile != null) {
                return false;
            }
        } else if (!profile.equals(other.profile)) {
            return false;
        }
        // Enum identity check, and two null statuses count as equal.
        if (status != other.status) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        if (billingAgreement != null) {
            sb.append(", with billing agreement ").append(billingAgreement.getId());
        }
        if (profile != null) {
            sb.append(", with profile id ").append(profile.getId());
        }
        // Goes through getStatus, so a missing status prints as UNDEFINED.
        sb.append(" and status ").append(getStatus().name());
        return sb.toString();
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int counted = super.readFieldCount(buffer);
        byte extraCount = buffer.get();
        for (int i = 0; i < extraCount; ++i) {
            int len = BufferCodec.readUnsignedShort(buffer);
            int tag = buffer.getInt();
            int anchor = buffer.position();
            switch (tag) {
            case -1005400924:
                // The generic deserializer's result is cast, so a record of another type here
                // throws ClassCastException.
                profile = (ItemRecord) AbstractRecord2.deserialize(buffer);
                break;
            case 570418373:
                plan = TimeInterval.fromBytes(buffer);
                break;
            case 1491304250:
                billingAgreement = (Identified2) AbstractRecord2.deserialize(buffer);
                break;
            case 1832116667:
                // Consumes one byte. Unknown codes become UNDEFINED instead of staying null.
                status = BillingStatus.fromBuffer(buffer);
                break;
            default:
                addExtra(buffer, len, tag, counted);
                break;
            }
            readExtra(buffer, anchor, len, tag);
        }
        return counted + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int counted = super.writeFieldCount(buffer);
        // Reserves the entry-count slot. It is filled after only the non-null fields have been
        // written and counted.
        int pos = reserveByte(buffer);
        byte masterAccesses = 0;
        int anchor;
        if (billingAgreement != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, 1491304250);
            billingAgreement.toBytes(buffer);
            patchLength(buffer, anchor);
        }
        if (plan != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, 570418373);
            plan.toBytes(buffer);
            patchLength(buffer, anchor);
        }
        if (profile != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, -1005400924);
            profile.toBytes(buffer);
            patchLength(buffer, anchor);
        }
        // Written only when set, so a null status is still null after reading back, not UNDEFINED.
        if (status != null) {
            ++masterAccesses;
            anchor = reserveLength(buffer, 1832116667);
            status.toBytes(buffer);
            patchLength(buffer, anchor);
        }
        writeCountedExtras(buffer, masterAccesses, pos, counted);
        return counted + 1;
    }

}
