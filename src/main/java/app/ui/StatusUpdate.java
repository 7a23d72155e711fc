/*
 * Holds the state of one job update: direction, item count, total size, a bounded list of history
 * text, a status code, and revision and sequence counters. The object is filled through the
 * constructor and the counter and entry methods, and carried as tagged fields by readFieldCount
 * and writeFieldCount. copy gives each copy its own history list. The deprecated details, failure
 * count and legacy direction flag are still read and written with the rest.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class StatusUpdate extends AbstractRecord2 implements Cloneable
{
	/**
	 * Upper bound that addEntry keeps on the history list.
	 */
	static final int HISTORY_SIZE = 50;

	private JobStatus details;
	private boolean incoming;
	@Deprecated
	private boolean incomingLegacy;
	private int count;
	private long totalSize;
	@Deprecated
	private int failures;

	private ArrayList<String> history;

	private ErrorCode status;

	private int revision;

	private int sequence;

	private long creationTime = 0;

	private long modifiedTime = 0;

	public StatusUpdate(JobStatus details, boolean incoming)
	{
		// No history strings are passed, so the varargs array is empty and history starts empty.
		this(details, incoming, 0, 0);
	}

	public StatusUpdate(JobStatus details, boolean incoming, int count, long size, String... history)
	{
		this.details = details;
		this.incoming = incoming;
		// The legacy flag starts equal to incoming, but reading sets each one from its own key.
		this.incomingLegacy = incoming;
		this.count = count;
		this.totalSize = size;
		this.history = new ArrayList<>();
		this.revision = 0;
		this.sequence = 0;
		// The check covers a caller passing a null array explicitly.
		if (history != null)
			for (String s : history)
				addEntry(s);

		this.status = ErrorCode.OK;
	}

	/** Add an information entry (historical record) to the update; only the latest entries are kept **/
	public void addEntry(String s)
	{
		if (s == null)
			return;
		// Oldest entries are dropped until there is room. At 50 entries one is removed and the new
		// one makes 50 again; a list read with 60 entries loses 11 on the next add.
		while (this.history.size() >= HISTORY_SIZE)
			this.history.remove(0);
		this.history.add(s);
	}

	public ArrayList<String> getHistory()
	{
		// The live list is returned, so changes made by the caller bypass the size limit.
		return this.history;
	}

	public void setStatus(ErrorCode satus)
	{
		this.status = satus;
	}

	@Deprecated
	public JobStatus getDetails()
	{
		return this.details;
	}

	public ErrorCode getStatus()
	{
		return this.status;
	}

	public boolean isIncoming()
	{
		return this.incoming;
	}

	public void recordFailure()
	{
		this.failures++;
	}

	public int getFailures()
	{
		return this.failures;
	}

	public void incrementCount()
	{
		this.count++;
	}

	public void addCount(int byCount)
	{
		this.count += byCount;
	}

	public int getCount()
	{
		return this.count;
	}

	public void addSize(long size)
	{
		this.totalSize += size;
	}

	public long getSize()
	{
		return this.totalSize;
	}

	@Deprecated
	public boolean isIncomingLegacy()
	{
		return this.incomingLegacy;
	}

	public int getRevision()
	{
		return this.revision;
	}

	public void incrementRevision()
	{
		this.revision++;
	}

	public int getSequence()
	{
		return this.sequence;
	}

	public void incrementSequence()
	{
		this.sequence++;
	}

	public void decrementSequence()
	{
		// There is no lower bound, so the sequence may go below zero.
		this.sequence--;
	}

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public StatusUpdate copy()
	{
		try
		{
			StatusUpdate out = (StatusUpdate) super.clone();
			// The history list is cloned so that entries added to one copy do not appear in the
			// other, while the strings themselves are shared.
			out.history = (ArrayList<String>) history.clone();
			return out;
		}
		catch (CloneNotSupportedException e)
		{
			throw new LinkedRuntimeException(e);
		}
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	@Override
	public short getType()
	{
		return 33;
	}

	@Override
	public String toString()
	{
		return "StatusUpdate[inc: " + incoming + ",sat: " + this.status + "]";
	}

	/**
	 * Creation and modified times are not among the tagged fields read or written below.
	 */
	public long getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
	}

	public long getModifiedTime()
	{
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime)
	{
		this.modifiedTime = modifiedTime;
	}
	
	// Generated stubs
	public StatusUpdate() {
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int modeByte=super.readFieldCount(in);
		// The element count is one signed byte. Each element then has a flag, an int key and its
		// value, and unmatched keys go to addExtra.
		byte count=in.get();
		for (int i=0; i<count; i++) {
			int flag=BufferCodec.readUnsignedShort(in);
			int key=in.getInt();
			int elementOffset=in.position();
			readElement: {
			switch (key) {
				case -892481550: {
					this.details = JobStatus.fromBytes(in);
					break readElement;
				}
				case -2063295503: {
					this.incomingLegacy = BufferCodec.readBoolean(in);
					break readElement;
				}
				case 1493129994: {
					this.status = ErrorCode.fromBytes(in);
					break readElement;
				}
				case -577311387: {
					this.totalSize = BufferCodec.readLong(in);
					break readElement;
				}
				case 675938345: {
					this.failures = BufferCodec.readIntAlt(in);
					break readElement;
				}
				case 97434231: {
					this.count = BufferCodec.readIntAlt(in);
					break readElement;
				}
				case 107332: {
					// History is stored as a packed length followed by that many strings.
					int len=BufferCodec.readPackedInt(in);
					this.history = new ArrayList<String>(len);
					for (int j=0; j<len; j++) {
						String elem=BufferCodec.readChars(in);
						this.history.add(elem);
					}
					break readElement;
				}
				case 1085372378: {
					this.incoming = BufferCodec.readBoolean(in);
					break readElement;
				}
				case -843533310: {
					this.revision = BufferCodec.readIntAlt(in);
					break readElement;
				}
				case 142857321: {
					this.sequence = BufferCodec.readIntAlt(in);
					break readElement;
				}
			}
			addExtra(in, flag, key, modeByte);
			}
			readExtra(in, elementOffset, flag, key);
		}
		return modeByte+1;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int countOffset, fieldOffset, modeByte=super.writeFieldCount(out);
		byte count=0;
		countOffset=reserveByte(out);
		// Finalised records: 
		fieldOffset=reserveLength(out, 675938345);
		// Failures, both direction flags, count, sequence, revision and total size are always
		// written, while history, details and status are written only when non-null.
		BufferCodec.putInt(this.failures,out)
		;patchLength(out, fieldOffset);
		count++;
		fieldOffset=reserveLength(out, -2063295503);
		BufferCodec.putBoolean(this.incomingLegacy,out)
		;patchLength(out, fieldOffset);
		count++;
		fieldOffset=reserveLength(out, 97434231);
		BufferCodec.putInt(this.count,out)
		;patchLength(out, fieldOffset);
		count++;
		fieldOffset=reserveLength(out, 1085372378);
		BufferCodec.putBoolean(this.incoming,out)
		;patchLength(out, fieldOffset);
		count++;
		// Optional fields and arrays:
		if (this.history != null) { 
			fieldOffset=reserveLength(out, 107332);
			{
				int len=this.history.size();
				BufferCodec.putPackedInt(len, out);
				for (String e2: this.history) {
					BufferCodec.putChars(e2,out);
					len--;
				}
				// Checks that the loop wrote exactly the number of strings given in the length.
				assert len==0;
			}
			;patchLength(out, fieldOffset);
			count++;
		}
		fieldOffset=reserveLength(out, 142857321);
		BufferCodec.putInt(this.sequence,out)
		;patchLength(out, fieldOffset);
		count++;
		fieldOffset=reserveLength(out, -843533310);
		BufferCodec.putInt(this.revision,out)
		;patchLength(out, fieldOffset);
		count++;
		if (this.details != null) { 
			fieldOffset=reserveLength(out, -892481550);
			this.details.toBytes(out);
			;patchLength(out, fieldOffset);
			count++;
		}
		if (this.status != null) { 
			fieldOffset=reserveLength(out, 1493129994);
			this.status.toBytes(out);
			;patchLength(out, fieldOffset);
			count++;
		}
		fieldOffset=reserveLength(out, -577311387);
		BufferCodec.putLong(this.totalSize,out)
		;patchLength(out, fieldOffset);
		count++;
		writeCountedExtras(out, count, countOffset, modeByte);
		return modeByte+1;
	}
}
