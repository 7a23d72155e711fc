/*
 * Holds a repeating reminder for a tagged target, made of a first-trigger time, a next-trigger
 * time and an interval. nextOccurrence fills in missing times, asks the interval for the next date
 * and may move the stored next time forward. setSchedule replaces the time, interval and target
 * unless nothing would change. Two deprecated timestamps are kept only so that they are still read
 * and written with the other tagged fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public final class Reminder extends AbstractRecord2 implements Cloneable
{
	/**
	 * Zero means the start time was never set, and getStartTime then returns null.
	 */
	private long startTime = 0;

	// / This is the next time to remind at
	private long endTime;

	// / Deprecated; still read and written for compatibility.
	@Deprecated
	private long notifiedAt = -1;
	@Deprecated
	private long dismissedAt = -1;
	private TaggedItemInfo target;
	// The reminder schedule
	private Interval period;

	public Reminder(Interval period, TaggedItemInfo target, long triggerTime)
	{
		this.period = period;
		this.target = target;
		this.endTime = triggerTime;
	}

	/** This is the first-triggered time. **/
	public Calendar getStartTime()
	{
		if (this.startTime == 0)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.startTime);
		return c;
	}

	/**
	 * Computes the next occurrence from the start and next reminder times. If it differs from the stored next time, the stored time is moved to it; for MONTH
	 * periods only when the day of the month stays the same.
	 **/
	public Calendar nextOccurrence()
	{
		initTimes();
		// initTimes runs first so that computeEndDate always gets a nonzero next time.
		Calendar start = getPeriod().computeEndDate(this.startTime, this.endTime);
		if (start.getTimeInMillis() != this.endTime)
			if (!getPeriod().equals(Interval.MONTH))
				this.endTime = start.getTimeInMillis();
			else
			{
				Calendar endTime = Calendar.getInstance();
				endTime.setTimeInMillis(this.endTime);

				// For MONTH the stored time moves only when the computed date keeps the same day
				// of the month, so a stored date on the 31st is left alone if the computed date
				// falls on the 30th.
				if (start.get(Calendar.DATE) == endTime.get(Calendar.DATE))
					this.endTime = start.getTimeInMillis();
			}
		return start;
	}

	private void initTimes()
	{
		// If both times are unset, the next time becomes now; if only the next time is unset, it
		// takes the start time.
		if (this.endTime == 0 && this.startTime == 0)
			this.endTime = System.currentTimeMillis();
		else if (this.endTime == 0)
			this.endTime = this.startTime;
	}

	public Interval getPeriod()
	{
		// A missing interval is treated as WEEK, but the field itself stays null and is then not
		// written.
		return this.period == null ? Interval.WEEK : this.period;
	}

	public void setSchedule(TaggedItemInfo target, Calendar startDate, Interval period) throws AbortException
	{
		// Calling nextOccurrence here may already move endTime forward. Start dates less than a
		// minute apart count as equal, and the interval is compared by identity.
		if (Math.abs(startDate.getTimeInMillis() - nextOccurrence().getTimeInMillis()) < 60000L
				&& (this.period == period && CommonUtil.equals(target, this.target)))
			throw new AbortException(); /** Same time, period and target: nothing to change **/
		this.endTime = startDate.getTimeInMillis();
		this.period = period;
		this.target = target;
	}

	public TaggedItemInfo getTarget()
	{
		return this.target;
	}

	public void setStartTime(Calendar startTime)
	{
		// Only the first-trigger time changes, and the next-trigger time is left as it is.
		this.startTime = startTime.getTimeInMillis();
	}

	public Reminder copy()
	{
		try
		{
			return (Reminder) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new LinkedRuntimeException(e);
		}
	}

	@Override
	public short getType()
	{
		return 1416;
	}
	
	// Generated stubs
	public Reminder() {
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int modeByte=super.readFieldCount(in);
		// Each element carries a flag, an int key and its value. Keys not matched by the switch
		// fall through to addExtra, and readExtra runs after every element with the offset where
		// its value began.
		byte count=in.get();
		for (int i=0; i<count; i++) {
			int flag=BufferCodec.readUnsignedShort(in);
			int key=in.getInt();
			int elementOffset=in.position();
			readElement: {
			switch (key) {
				case -1274492040: {
					this.target = (TaggedItemInfo) AbstractRecord2.deserialize(in);
					break readElement;
				}
				case -1255023449: {
					this.period = Interval.read(in);
					break readElement;
				}
				case 1600456089: {
					this.endTime = BufferCodec.readLong(in);
					break readElement;
				}
				case 1892025824: {
					this.notifiedAt = BufferCodec.readLong(in);
					break readElement;
				}
				case 594009755: {
					this.dismissedAt = BufferCodec.readLong(in);
					break readElement;
				}
				case 1435053048: {
					this.startTime = BufferCodec.readLong(in);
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
		fieldOffset=reserveLength(out, 1892025824);
		BufferCodec.putLong(this.notifiedAt,out)
		;patchLength(out, fieldOffset);
		count++;
		fieldOffset=reserveLength(out, 594009755);
		BufferCodec.putLong(this.dismissedAt,out)
		;patchLength(out, fieldOffset);
		count++;
		// Optional fields and arrays:
		if (this.period != null) { 
			fieldOffset=reserveLength(out, -1255023449);
			this.period.toBytes(out);
			;patchLength(out, fieldOffset);
			count++;
		}
		if (this.target != null) { 
			fieldOffset=reserveLength(out, -1274492040);
			this.target.toBytes(out);
			;patchLength(out, fieldOffset);
			count++;
		}
		fieldOffset=reserveLength(out, 1435053048);
		BufferCodec.putLong(this.startTime,out)
		;patchLength(out, fieldOffset);
		count++;
		fieldOffset=reserveLength(out, 1600456089);
		BufferCodec.putLong(this.endTime,out)
		;patchLength(out, fieldOffset);
		count++;
		writeCountedExtras(out, count, countOffset, modeByte);
		return modeByte+1;
	}

	@Override
	public Object clone()
	{
		return copy();
	}
}
