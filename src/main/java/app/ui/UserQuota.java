/*
 * Quota of an individual. Its total is built from base, given and friend-earned space, a capped
 * bonus from tier 3 purchases, tier 1 and tier 2 purchases, and the current subscription entry.
 * Usage counters and purchases work as in the other quotas. Every field is written to and read
 * from a ByteBuffer as tagged fields, and the reader dispatches on the tag, so write order is
 * free.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains quota values for an individual.
 */

public class UserQuota extends AbstractQuota {

	/** The base amount of space */
	private long baseSpace;

	/** The amount of space given to this user */
	private long givenSpace;

	/** How much space the user has earned from friends */
	@Deprecated
	private long friendEarned;
	
	private ArrayList<Purchase> purchases;
	
	/** Subscription */
	private StoragePlan subscription;

	/** Do some space tracking */
	private long contentUse;
	private long listUse;
	private long blobUse;
    
	/**
	 * Starts with an empty purchase list and zero given, friend-earned and usage values;
	 * createByType passes 0 as base space.
	 */
	public UserQuota(long baseSpace) {
		this.baseSpace = baseSpace;
		purchases = new ArrayList<Purchase>();
	}
	public long getBonusSpace() {
		// Sums valid tier 3 purchases and caps the result at 10737418240; two valid tier 3
		// purchases of 6000000000 each give 12000000000, reported as 10737418240.
		long total = 0;
		for (final Purchase p : purchases) {
			if (p.isValid() && (p.getTier() == 3)) {
				total += p.getAmount();
			}
		}
		return Math.min(10737418240L, total);
	}

	@Deprecated
	public long getFriendEarned() {
		return friendEarned;
	}

	public long getExtraSpace() {
		return getFriendEarned() + getBonusSpace();
	}

	public long getTradedSpace() {
		// Returns the amount of the first valid purchase whose code is exactly TRADED, or 0 when
		// none matches; later matches are ignored.
		for (final Purchase p : purchases) {
			if (p.isValid())
					if("TRADED".equals(p.getCode()))
						return p.getAmount();
		}
		return 0;
	}
	
	public long getBaseSpace() {
		return baseSpace;
	}

	public long getGivenSpace() {
		return givenSpace;
	}

	/**
	 * Sum of base, given, extra and purchased space.
	 */
	@Override
	public long getTotalSpace() {
		// Tier 3 purchases reach the total only through the capped getExtraSpace, tier 1 through
		// getCategoryOneUse, and tier 2 plus the subscription entry through getCategoryTwoTotal.
		// Example: base 100, given 20, friend 5, bonus 10, tier 1 30, tier 2 40 and entry 50 give
		// 255.
		return (getBaseSpace() + getGivenSpace() + getExtraSpace()
				+ getCategoryOneUse() + getCategoryTwoTotal());
	}

	@Override
	public StoragePlan getSubscription() {
		return subscription;
	}

	protected ArrayList<Purchase> getPurchaseItems() {
		return purchases;
	}

	@Override
	protected void setPurchases(ArrayList<Purchase> purchases) {
		this.purchases = purchases;
	}
	

	@Override
	public boolean setContentUse(long contentUse) {
		try {
			// The result is compared with the old value before finally stores the new one, so it
			// is true only when the value changes.
			return this.contentUse != contentUse;
		} finally {
			this.contentUse = contentUse;
		}
	}

	@Override
	public boolean setListUse(long listUse) {
		try {
			return this.listUse != listUse;
		} finally {
			this.listUse = listUse;
		}
	}

	@Override
	public boolean setBlobUse(long usedSpace) {
		try {
			return this.blobUse != usedSpace;
		} finally {
			this.blobUse = usedSpace;
		}
	}

	@Override
	protected long getContentUse() {
		return contentUse;
	}

	@Override
	protected long getListUse() {
		return listUse;
	}

	@Override
    protected long getBlobUse() {
        return blobUse;
    }

	@Override
	public String toString() {
		return "Quota: " +  Formatter.formatSize(this.getTotalSpace()) + "\n"
				+ "File Sizes: "+ Formatter.formatSize(this.getUsedSpace()) + "\n"
				+ "Base: " + Formatter.formatSize(baseSpace) + "\n"
				+ "Friend earned: " + Formatter.formatSize(friendEarned) + "\n"
				+ "Given: " + Formatter.formatSize(givenSpace) + "\n"
				+ "Content use: " + Formatter.formatSize(contentUse) + "\n"
				+ "Blob use: " + Formatter.formatSize(blobUse) + "\n"
				;
	}
	
	@Override
    public short getType() {
        return 319;
    }

	private static final int PURCHASE = -1791517806;
	private static final int USAGE = 822557864;
	private static final int REQUIRED_LIST = -1233350749;
	private static final int REQUIRED_CONTENT = 824416260;
	private static final int GIVEN_SPACE = 98367357;
	private static final int FRIEND_EARNED = 1881918572;
	private static final int BASE_SPACE = 3016401;
	private static final int SUBSCRIPTION = 341203229;

	/**
	 * Leaves purchases null and every number at 0 until readFieldCount fills them.
	 */
	public UserQuota() {
	}
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fieldCount = super.readFieldCount(buffer);
		// After the superclass fields, a signed count byte tells how many tagged fields follow.
		// Each field has a length mark and an int tag; unknown tags go to addExtra, and readExtra
		// gets the payload start and mark after every field.
		int count = (int) buffer.get();
		{
			for (int i = 0; i < count; i++) {
				int mark = BufferCodec.readUnsignedShort(buffer);
				final int fieldNumber = buffer.getInt();
				final int start = buffer.position();
				switch (fieldNumber) {
				case  PURCHASE:  // from interface variable
					int index = 0;
					index = BufferCodec.readPackedInt( buffer );
					// Capacity is limited by the remaining bytes, so a corrupt count does not
					// preallocate a huge list.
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
				// USAGE maps to contentUse and REQUIRED_CONTENT to blobUse, as in writeFieldCount.
				case USAGE:
					contentUse = BufferCodec.readLong(buffer);
					break;
				case REQUIRED_CONTENT:
					blobUse = BufferCodec.readLong(buffer);
					break;
				case REQUIRED_LIST:
					listUse = BufferCodec.readLong(buffer);
					break;
				case GIVEN_SPACE:
					givenSpace = BufferCodec.readLong(buffer);
					break;
				case FRIEND_EARNED:
					friendEarned = BufferCodec.readLong(buffer);
					break;
				case BASE_SPACE:
						baseSpace = BufferCodec.readLong(buffer);
						break;
				default:
					addExtra(buffer, mark, fieldNumber, fieldCount);
				}
				readExtra(buffer, start, mark, fieldNumber);
			}
			// One more level is counted, matching the fieldCount + 1 returned by writeFieldCount.
			fieldCount += 1;
		}
		return fieldCount;
	}
	// writing fields
	@Override
	public int writeFieldCount(ByteBuffer buffer){
		int fieldCount = super.writeFieldCount(buffer);
		byte count = 0;
		// The reserved byte receives the final count in writeCountedExtras; the six long fields
		// are always written, and purchases and subscription only when non-null.
		int countPosition = reserveByte(buffer);
		count ++;
		int mark = reserveLength(buffer, BASE_SPACE);
		BufferCodec.putLong(baseSpace, buffer);
		patchLength(buffer, mark);
		
		{
			count ++;
			mark = reserveLength(buffer, REQUIRED_CONTENT);
			BufferCodec.putLong(blobUse, buffer);
			patchLength(buffer, mark);
		}
		{
			count ++;
			mark = reserveLength(buffer, USAGE);
			BufferCodec.putLong(contentUse, buffer);
			patchLength(buffer, mark);
		}
		{
			count ++;
			mark = reserveLength(buffer, FRIEND_EARNED);
			BufferCodec.putLong(friendEarned, buffer);
			patchLength(buffer, mark);
		}
		{
			count ++;
			mark = reserveLength(buffer, GIVEN_SPACE);
			BufferCodec.putLong(givenSpace, buffer);
			patchLength(buffer, mark);
		}
		{
			count ++;
			mark = reserveLength(buffer, REQUIRED_LIST);
			BufferCodec.putLong(listUse, buffer);
			patchLength(buffer, mark);
		}
		
		// Variable record field writing
		{
			if(purchases != null){
				count ++;
				final int mark2 = reserveLength(buffer, PURCHASE);
				int index;
				index = purchases.size();
				BufferCodec.putPackedInt( index, buffer );
				for(Iterator it = purchases.iterator(); it.hasNext();) {
					Purchase e = (Purchase) it.next();
					e.toBytes(buffer);
					// Counting down lets the assert check that the written count matches the
					// purchases written.
					--index;
				}
				assert index == 0;
				patchLength(buffer, mark2);
			}
		}
 
		// Compact record field writing
		{
			if(subscription != null){
				count ++;
				final int mark2 = reserveLength(buffer, SUBSCRIPTION);
				this.subscription.toBytes(buffer);
				patchLength(buffer, mark2);
			}
			
		}
		writeCountedExtras(buffer, count, countPosition, fieldCount);
		return fieldCount + 1;
	}
	/**
	 * Returns the stored list itself, not a copy, so callers of getPurchases see and can change
	 * this quota's purchases.
	 */
	@Override
	protected List getPurchases() {
		return getPurchaseItems();
	}
}
