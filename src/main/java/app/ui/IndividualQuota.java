/*
 * Quota record for a company-level group. It stores a company id, the total used space, an
 * optional storage plan subscription and activation code, and a list of purchases, all serialized
 * as tagged fields after the superclass's own. The per-category usage getters and setters each
 * throw, because those values are not kept here. getUsedTotal sums the members of valid purchases
 * plus the subscription entry's group count. Equality compares the company id, subscription, plan
 * code and purchase codes, while the hash uses only the company id.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class IndividualQuota extends AbstractQuota implements QuotaGroup {

    private long companyId= 0;

    private long usedSpace= 0;

    private StoragePlan subscription= null;
    private ActivationCode planCode= null;

    private ArrayList<Purchase> purchases;

    public IndividualQuota(boolean successful) {
        // Starts with an empty purchase list; the no-argument constructor leaves the field unset.
        this.purchases= new ArrayList<Purchase>();
    }

    @Override
    public StoragePlan getSubscription() {
        return subscription;
    }
    @Override
    public ActivationCode getPlanCode() {
        return planCode;
    }
    @Override
    @Deprecated
    protected List<Purchase> getPurchases() {
        return purchases;
    }

    @Override
    protected void setPurchases(final ArrayList<Purchase> purchases) {
        this.purchases= purchases;
    }


    @Deprecated
    public ActivationCode[] getPurchaseCodes() {
        // Wraps each purchase's code in a new ActivationCode, in list order, so equals can compare
        // purchase lists by code alone.
        List<Purchase> pl= getPurchases();
        ActivationCode[] ll= new ActivationCode[pl.size()];

        for (int n= 0; n< pl.size(); n++) {
            ll[n]= new ActivationCode(pl.get(n).getCode());
        }

        return ll;
    }

    @Override
    protected long getContentUse() {
        throw new RuntimeException("this value is not stored for companies");
    }
    @Override
    protected long getListUse() {
        throw new RuntimeException("this value is not stored for companies");
    }
    @Override
    protected long getBlobUse() {
        throw new RuntimeException("this value is not stored for companies");
    }
    @Override
    public boolean setContentUse(long usedSpace) {
        throw new RuntimeException("this value is not stored for companies");
    }
    @Override
    public boolean setListUse(long usedSpace) {
        throw new RuntimeException("this value is not stored for companies");
    }
    @Override
    public boolean setBlobUse(long usedSpace) {
        throw new RuntimeException("this value is not stored for companies");
    }
    @Override
    public long getUsedSpace() {
        return usedSpace;
    }
    @Override
    public int getUsedTotal() {
        // Example: valid purchases with 3 and 5 members, an invalid one with 10, and a
        // subscription entry with group count 2 give 3 + 5 + 2 = 10.
        int pu= 0;

        for (Purchase p: getPurchases()) {
            if (p.isValid()) {
                pu+= p.getMembers();
            }
        }

        // Uses getSubscriptionEntry rather than the subscription field directly; with no entry,
        // only purchases are counted.
        StoragePlan subs= getSubscriptionEntry();

        if (subs!= null) {
            pu+= subs.getGroupCount();
        }

        return pu;
    }


    @Override
    public AbstractQuota asQuota() {
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("CompanyQuota: USED: ").append(getUsedSpace()).append("; ").append("AVAILABLE: subscription: ").append(this.subscription).append(", purchases: ").append(this.purchases).toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof IndividualQuota) {
            final IndividualQuota uo= (IndividualQuota)o;

            // usedSpace is not part of equality. Purchase lists are compared through their code
            // arrays, so their order matters.
            return companyId== uo.companyId && CommonUtil.equals(subscription, uo.subscription) && CommonUtil.equals(planCode, uo.planCode) && ArrayUtil.equals(getPurchaseCodes(), uo.getPurchaseCodes());
        }

        return false;
    }
    @Override
    public int hashCode() {
        // Consistent with equals, because equal quotas always share companyId.
        return Long.valueOf(companyId).hashCode();
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {

        int sup= super.readFieldCount(buf);

        // Field count byte written by writeFieldCount; each field then carries its own length and
        // code.
        int fields= (int)buf.get();

        for (int n= 0; n< fields; n++) {
            int length= BufferCodec.readUnsignedShort(buf);

            int _code= buf.getInt();

            int start= buf.position();

            switch (_code) {
            case 111574433:
                this.usedSpace= BufferCodec.readLong(buf);
                break;
            case -1791517806:

                // Purchases arrive as a packed count followed by that many self-describing
                // records. Each record is decoded generically, cast to Purchase, and placed in a
                // fresh list that replaces any current one.
                int len= BufferCodec.readPackedInt(buf);

                this.purchases= new ArrayList<Purchase>(len);

                for (int i= 0; i< len; i++) {
                    Purchase p= (Purchase)AbstractRecord2.deserialize(buf);
                    this.purchases.add(p);
                }

                break;
            case -516250454:
                this.planCode= ActivationCode.read(buf);
                break;
            case 109270:
                this.companyId= BufferCodec.readLong(buf);
                break;
            case 341203229:
                this.subscription = (StoragePlan)AbstractRecord2.deserialize(buf);
                break;

            default:
                addExtra(buf, length, _code, sup);
            }

            readExtra(buf, start, length, _code);
        }

        return sup+1;
    }


    @Override
    public short getType() {
        return 329;
    }
    public IndividualQuota() {
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int sup= super.writeFieldCount(buf);

        byte fields= 0;

        int offset= reserveByte(buf);

        // companyId and usedSpace are written unconditionally, so the count is at least 2.
        // Purchases, subscription and planCode are written only when non-null.
        fields++;
        int of= reserveLength(buf, 109270);
        BufferCodec.putLong(companyId, buf);
        patchLength(buf, of);

        if (purchases!= null) {
            fields++;
            of= reserveLength(buf, -1791517806);
            int len= purchases.size();
            BufferCodec.putPackedInt(len, buf);
            // len counts down once per written purchase; the assertion checks that the iteration
            // wrote exactly the size recorded in the packed count.
            for (Purchase c: purchases) {
                c.toBytes(buf);
                len--;
            }
            assert len== 0;
            patchLength(buf, of);
        }

        if (subscription!= null) {
            fields++;
            of= reserveLength(buf, 341203229);
            subscription.toBytes(buf);
            patchLength(buf, of);
        }

        if (planCode!= null) {
            fields++;
            of= reserveLength(buf, -516250454);
            planCode.toBytes(buf);
            patchLength(buf, of);
        }

        fields++;
        of= reserveLength(buf, 111574433);
        BufferCodec.putLong(usedSpace, buf);
        patchLength(buf, of);

        // Fills the reserved count byte at offset with fields plus any extras and appends those
        // extras.
        writeCountedExtras(buf, fields, offset, sup);

        return sup+1;
    }
    @Override
    public List getPurchaseList() {
        return getPurchasesCopy();
    }
}
