/*
 * Quota of a group. It adds a bonus use counter on top of the three usage counters, counts members
 * through getUsedTotal, and carries an activation code and a company name. When an IndividualQuota
 * is attached, purchases, the active code, the plan code and the subscription are all read from
 * it, and setPurchases writes there too, so inherited totals such as getTotalSpace follow the
 * attached quota. State is serialized as tagged fields in the same scheme as the other quotas,
 * with extra tags for the individual quota, company name, code and bonus use.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The quota of a group, read from and written to a ByteBuffer.
 */
public final class GroupQuota extends AbstractQuota implements QuotaGroup {

	@Deprecated
	private ArrayList<Purchase> purchases;// PURCHASE

	private ActivationCode code;//CODE

	// When set, purchases, the plan code and the subscription are taken from
	// this quota instead of this record.
	private IndividualQuota individualQuota;//INDIVIDUAL

	/**
	 * Counted in getUsedSpace but not in getIndividualSpace.
	 */
	private long bonusUse;

	private long contentUse;
	private long listUse;
	private long blobUse;
	
	private long extraUse;

	private DefaultName companyInfo;//ADMIN

	private StoragePlan subscription;//SUBSCRIPTION

	/**
	 * The flag is ignored; all counters start at 0, references at null and purchases as an empty
	 * list.
	 */
	public GroupQuota(boolean forceCompute) {
		extraUse = 0;
		companyInfo = null;
		contentUse = 0;
		listUse = 0;
		blobUse = 0;
		bonusUse = 0;
		individualQuota = null;
		purchases = new ArrayList<Purchase>();
		subscription = null;
	}
	
	public DefaultName getCompanyInfo() {
		return companyInfo;
	}

	@Override
	public int getUsedTotal() {

		// Sums the members of valid purchases plus the group count of the current subscription
		// entry; for example, valid purchases with 3 and 2 members and an entry with 5 give 10.
		// Purchases come from the individual quota when one is attached.
		int total = 0;

		for (Purchase p : getPurchases()) {
			if (p.isValid()) {
				total += p.getMembers();
			}
		}

		StoragePlan subscriptionEntry = getSubscriptionEntry();

		if (null != subscriptionEntry)
		{
			total += subscriptionEntry.getGroupCount();
		}

		return total;
	}

	@Override
	public long getUsedSpace() {
		// Counters plus bonusUse: list 10, content 20, blob 30 and bonus 5 give 65, while
		// getIndividualSpace gives 60.
		return super.getUsedSpace() + bonusUse;
	}

	public long getIndividualSpace() {
		return super.getUsedSpace();
	}

	/**
	 * Stores the purchases here, or on the individual quota when one is set.
	 */
	@Override
	@Deprecated
	protected void setPurchases(ArrayList<Purchase> purchases) {
		if (null==individualQuota) {
			this.purchases = purchases;
		} else {
			individualQuota.setPurchases(purchases);
		}
	}

	@Override
	public boolean setContentUse(final long contentUse) {
		try {
			return this.contentUse != contentUse;
		} finally {
			this.contentUse = contentUse;
		}
	}

	@Override
	public boolean setListUse(final long listUse) {
		try {
			return this.listUse != listUse;
		} finally {
			this.listUse = listUse;
		}
	}

	@Override
    public boolean setBlobUse(final long blobUse) {
        try {
            return this.blobUse != blobUse;
        } finally {
            this.blobUse = blobUse;
        }
    }

	@Override
	public long getContentUse() {
		return contentUse;
	}

	@Override
	public long getListUse() {
		return listUse;
	}

	@Override
    public long getBlobUse() {
        return blobUse;
    }

	@Override
	@Deprecated
	protected List<Purchase> getPurchases() {
		if (null == individualQuota) {
			return purchases;
		}
		return individualQuota.getPurchases();
	}
        
	/**
	 * Delegates so that the starter code is looked up in the attached quota's purchases; without
	 * one, the inherited search over this record's purchases applies.
	 */
	@Override
	public ActivationCode getActiveCode() {
		if (null == individualQuota) {
			return super.getActiveCode();
		}
		return individualQuota.getActiveCode();
	}
        
	/**
	 * Without an attached quota this returns the code read from the CODE field, which may be null.
	 */
	@Override
	public ActivationCode getPlanCode() {
		if (null == individualQuota) {
			return code;
		}
		return individualQuota.getPlanCode();
	}

	@Override
	public StoragePlan getSubscription() {
		if(individualQuota == null ) { return subscription; }
		return individualQuota.getSubscription();
	}
	
	@Override
	public String toString() {
		return "GroupQuota: " + "USED: "
				+ "individual: " + getIndividualSpace()
				+ ", collective: " + getUsedSpace()
				+ "; " 
				+ "AVAILABLE: "
				+ "subscription: "
				+ subscription + ", " 
				+ "purchases: "
				+ purchases
				+ "(company name: " + companyInfo + ")" 
				;
	}

	@Override
	public AbstractQuota asQuota() {
		return this;
	}

	@Override
    public short getType() {
        return 325;
    }

	private static final int ADMIN = -600342982;
	private static final int CODE = -516250454;
	private static final int USAGE = 822557864;
	private static final int REQUIRED_LIST = -1233350749;
	private static final int REQUIRED_CONTENT = 824416260;
	private static final int PURCHASE = -1791517806;
	private static final int SUBSCRIPTION = 341203229;
	private static final int INDIVIDUAL = 1417172987;
	private static final int EXTRA_USE = 109270;
	private static final int BONUS_USE = 1893363021;
	
	/**
	 * Leaves every field at its default, so purchases stays null until a PURCHASE field is read.
	 */
	public GroupQuota() {
	}
	
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fieldCount = super.readFieldCount(buffer);
		// Reads the count byte, then for each field a length mark and an int tag; known tags fill
		// their fields, others go to addExtra, and readExtra gets the payload start and mark after
		// every field.
		int count = (int) buffer.get();
		{
			for (int i = 0; i < count; i++) {
				int mark = BufferCodec.readUnsignedShort(buffer);
				final int fieldNumber = buffer.getInt();
				final int start = buffer.position();
				switch (fieldNumber) {
				case EXTRA_USE:
					this.extraUse = BufferCodec.readLong(buffer);
					break;
				case BONUS_USE:
					this.bonusUse = BufferCodec.readLong(buffer);
					break;
				// The attached quota is deserialized as a whole record; once set, getPurchases,
				// getSubscription and the code getters defer to it.
				case INDIVIDUAL:  // from interface compact scalar
					this.individualQuota = (IndividualQuota)
						deserialize(
							buffer
						);
					break;
				case ADMIN:  // from interface compact scalar
					this.companyInfo = DefaultName.fromBuffer(buffer);
					break;
				// USAGE carries contentUse and REQUIRED_CONTENT carries blobUse, the same pairing
				// writeFieldCount uses.
				case USAGE:
					this.contentUse = BufferCodec.readLong(buffer);
					break;
				case REQUIRED_CONTENT:
					this.blobUse = BufferCodec.readLong(buffer);
					break;
				case REQUIRED_LIST:
					this.listUse = BufferCodec.readLong(buffer);
					break;
				case  CODE:  // from interface compact scalar
					this.code = ActivationCode.read(buffer);
					break;
				case  PURCHASE:  // from interface variable
					int index = 0;
					index = BufferCodec.readPackedInt( buffer );
					// Capacity is capped by the remaining bytes, so an oversized count cannot
					// force a large allocation up front.
					purchases = new  ArrayList( Math.min( index, buffer.remaining() ) ); 
					for( int j = 0; j < index; j++ ) {
						final Purchase c = ((Purchase)(
										deserialize(
											buffer
											)
										));
						purchases.add(c);
					}
					break;
				case  SUBSCRIPTION:  // from interface compact scalar
					this.subscription = (StoragePlan)
						deserialize(
							buffer
						);
					break;
				
				default:
					addExtra(buffer, mark, fieldNumber, fieldCount);
				}
				readExtra(buffer, start, mark, fieldNumber);
			}
			// Adds this class's level, matching the fieldCount + 1 from writeFieldCount.
			fieldCount += 1;
		}
		return fieldCount;
	}

	// writing fields

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fieldCount = super.writeFieldCount(buffer);
		byte count = 0;
		// Reserves the count byte that writeCountedExtras fills in later; count is a byte and
		// holds the number of fields written here.
		int countPosition = reserveByte(buffer);
		
		// Compact field based on object REQUIRED_CONTENT
		{
			count ++;
			int mark = reserveLength(buffer, REQUIRED_CONTENT);
			BufferCodec.putLong(blobUse, buffer);
			patchLength(buffer, mark);
		}
		{
			// The long counters are always written, while the individual quota, company name,
			// purchases, subscription and code are written and counted only when non-null.
			if(individualQuota != null){
				count ++;
				final int mark = reserveLength(buffer, INDIVIDUAL);
				this.individualQuota.toBytes(buffer);
				patchLength(buffer, mark);
			}
			
		}
		// Compact field based on object ADMIN 
		{
			if(companyInfo != null){
				count ++;
				final int mark = reserveLength(buffer, ADMIN);
				this.companyInfo.toBytes(buffer);
				patchLength(buffer, mark);
			}
			
		}

		// Compact field based on object USAGE
		{
			count ++;
			int mark = reserveLength(buffer, USAGE);
			BufferCodec.putLong(contentUse, buffer);
			patchLength(buffer, mark);
		}
		{
			count ++;
			int mark = reserveLength(buffer, REQUIRED_LIST);
			BufferCodec.putLong(listUse, buffer);
			patchLength(buffer, mark);
		}
		{
			count ++;
			int mark = reserveLength(buffer, EXTRA_USE);
			BufferCodec.putLong(extraUse, buffer);
			patchLength(buffer, mark);
		}		

		{
			count ++;
			int mark = reserveLength(buffer, BONUS_USE);
			BufferCodec.putLong(bonusUse, buffer);
			patchLength(buffer, mark);
		}
		// Variable record field writing
		{
			if(purchases != null){
				count ++;
				final int mark = reserveLength(buffer, PURCHASE);
				int index;
				index = purchases.size();
				BufferCodec.putPackedInt( index, buffer );
				for(Iterator it = purchases.iterator(); it.hasNext();) {
					Purchase e = (Purchase) it.next();
					e.toBytes(buffer);
					// Decrementing lets the assert confirm that the packed count equals the number
					// of purchases written.
					--index;
				}
				assert index == 0;
				patchLength(buffer, mark);
			}
		}
 
		// Compact record field writing
		{
			if(subscription != null){
				count ++;
				final int mark = reserveLength(buffer, SUBSCRIPTION);
				this.subscription.toBytes(buffer);
				patchLength(buffer, mark);
			}
			
		}

		{
			if(code != null){
				count ++;
				final int mark = reserveLength(buffer, CODE);
				this.code.toBytes(buffer);
				patchLength(buffer, mark);
			}
			
		}


		writeCountedExtras(buffer, count, countPosition, fieldCount);
		return fieldCount + 1;
	}

	/**
	 * Returns a new list built by getPurchasesCopy, so adding to or removing from the result does
	 * not change the stored purchases.
	 */
	@Override
	public List getPurchaseList() {
		return super.getPurchasesCopy();
	}
	}
