/*
 * Quota kept on a device: it tracks list, content and blob usage and a purchase list, but has no
 * known total and reports free space unconditionally. Its state is written to a ByteBuffer as
 * tagged fields. writeFieldCount reserves a count byte and writes each field as a tag, a patched
 * length and a payload. readFieldCount dispatches on the tag, so the order of fields in the buffer
 * does not matter.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class DeviceQuota extends AbstractQuota {

	private ArrayList<Purchase> purchases;
	
	/** Subscription */
	private StoragePlan subscription;

	/** Do some space tracking */
	private long listUse;
	private long contentUse;
	private long blobUse;

	/**
	 * Read and written with the other fields but not part of getUsedSpace, so it survives a round
	 * trip without affecting the reported figures.
	 */
	private long extraUse;

	/**
	 * The flag is not used.
	 */
	public DeviceQuota(boolean forceCompute) {
		// Starts with an empty purchase list; blobUse and extraUse keep their default of 0.
		purchases = new ArrayList<Purchase>();
		listUse = 0;
		contentUse = 0;
	}

	@Override
	public StoragePlan getSubscription() {
		return subscription;
	}

	/**
	 * On the DeviceQuota the total space is not known.
	 */
	@Override
	public long getTotalSpace() {
		// -1 marks an unknown total, so getFreeSpace and getUsageRatio are meaningless here and
		// hasFreeSpace is overridden.
		return -1;
	}

	@Override
	public List<Purchase> getPurchases() {
		return purchases;
	}

	@Override
	protected void setPurchases(ArrayList<Purchase> purchases) {
		this.purchases = purchases;
	}
	
	@Override
	public boolean setContentUse(long contentUse) {
		try {
			// The return expression is evaluated against the old value before finally stores the
			// new one, so the result tells whether the value changed: 5 then 5 gives false, 5 then
			// 7 gives true.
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
	public boolean hasFreeSpace() {
		// device doesn't know how much space the user has
		return true;
	}
	
	@Override
	public short getType() {
		return 324;
	}
	
	@Override
	public String toString() {
		return "DeviceQuota, used: " + getUsedSpace() + ", purchases: " + purchases;
	}
	
	private static final int PURCHASE = -1791517806;
	private static final int USAGE = 822557864;
	private static final int REQUIRED_LIST = -1233350749;
	private static final int REQUIRED_CONTENT = 824416260;
	private static final int EXTRA_USE = 109270;
	private static final int SUBSCRIPTION = 341203229;

	/**
	 * Leaves every field at its default, including a null purchase list, which writeFieldCount
	 * then omits.
	 */
	public DeviceQuota() {
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fieldCount = super.readFieldCount(buffer);
		// After super.readFieldCount consumes the superclass fields, one signed count byte gives
		// the number of tagged fields this class wrote.
		int count = (int) buffer.get();
		{
			for (int i = 0; i < count; i++) {
				// Each field starts with a length mark and an int tag; unknown tags go to
				// addExtra, and readExtra gets the payload start and mark after every field, known
				// or not.
				int mark = BufferCodec.readUnsignedShort(buffer);
				final int fieldNumber = buffer.getInt();
				final int start = buffer.position();
				switch (fieldNumber) {
				case SUBSCRIPTION:  // from interface compact scalar
					this.subscription = (StoragePlan)
						deserialize(
							buffer
						);
					break;
				// USAGE holds contentUse and REQUIRED_CONTENT holds blobUse, matching
				// writeFieldCount; both sides must keep this pairing.
				case USAGE:
					contentUse = BufferCodec.readLong(buffer);
					break;
				case REQUIRED_CONTENT:
					blobUse = BufferCodec.readLong(buffer);
					break;
				case REQUIRED_LIST:
					listUse = BufferCodec.readLong(buffer);
					break;
				case EXTRA_USE:
					extraUse = BufferCodec.readLong(buffer);
					break;
				case  PURCHASE:  // from interface variable
					int index = BufferCodec.readPackedInt(buffer);
					// Initial capacity is bounded by the bytes left, so a large count read from
					// the buffer does not preallocate a huge list before deserialization fails.
					purchases = new  ArrayList(Math.min(index, buffer.remaining())); 
					for(int j = 0; j < index; j++){
						final Purchase c = ((Purchase)(
										deserialize(
											buffer
											)
										));
						purchases.add(c);
					}
					break;
				default:
					addExtra(buffer, mark, fieldNumber, fieldCount);
				}
				readExtra(buffer, start, mark, fieldNumber);
			}
			// Counts this class's level, matching the fieldCount + 1 returned by writeFieldCount.
			fieldCount += 1;
		}
		return fieldCount;
	}
	// writing fields
	@Override
	public int writeFieldCount(ByteBuffer buffer){
		int fieldCount = super.writeFieldCount(buffer);
		byte count = 0;
		int countPosition = reserveByte(buffer);
		{
			count ++;
			int mark = reserveLength(buffer, REQUIRED_CONTENT);
			BufferCodec.putLong(blobUse, buffer);
			patchLength(buffer, mark);
		}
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
		// Variable record field writing
		{
			if(purchases != null){
				count ++;
				int mark = reserveLength(buffer, PURCHASE);
				int index = purchases.size();
				BufferCodec.putPackedInt(index, buffer);
				for (Purchase e : purchases) {
					e.toBytes(buffer);
					// Counting down lets the assert check that the packed count matches the number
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

		writeCountedExtras(buffer, count, countPosition, fieldCount);
		return fieldCount + 1;
	}

}
