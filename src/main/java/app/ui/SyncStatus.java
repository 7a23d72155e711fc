/*
 * Records the progress and outcome of one sync run: file, byte, deleted and error counters, a fail
 * count, start, end and last-progress times, and recent messages. Each StatusUpdate either adds to
 * the counters or replaces them, depending on whether it is incoming. An update whose details mark
 * the run as finished sets end, and isEnded then forbids further updates. Messages are capped at
 * the last 50, each cut to 100 characters. The fields are serialized as tagged, length-prefixed
 * entries, and all but messages and s3Stats are always written.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class SyncStatus extends AbstractRecord2 implements Cloneable
{
	@Deprecated
	private int failCount;

	private int fileCount;

	private long bytes;

	@Deprecated
	private long start;

	@Deprecated
	private long end;

	private long lastProgress;

	private ArrayList<String> messages;

	private ErrorCode s3Stats;

	private int deletedCount;

	private int errorCount;

	public SyncStatus(StatusUpdate upd, long time)
	{
		this(null, upd, time);
	}

	/**
	 * The update must be a START. When it continues from last and is incoming, the counters carry
	 * over so later increments add to them. start is taken from the time passed in, which must be
	 * nonzero.
	 */
	public SyncStatus(SyncStatus last, StatusUpdate upd, long time)
	{
		assert (upd.getDetails() == JobStatus.START);
		if (last != null && upd.isIncoming())
		{
			failCount = last.getFailCount();
			fileCount = last.getFileCount();
			bytes = last.getBytes();
		}
		update(upd, time);
		start = lastProgress;
		assert (start != 0);
	}

	public synchronized SyncStatus update(StatusUpdate upd, long time)
	{
		// Updating a run whose end is already set violates the assert.
		assert (!isEnded());
		// Incoming updates add to the counters and append their messages; other updates replace
		// the counters and messages outright.
		if (upd.isIncoming())
		{
			fileCount += upd.getCount();
			bytes += upd.getSize();
			deletedCount += upd.getRevision();
			errorCount += upd.getSequence();
			if (messages == null)
				messages = new ArrayList<String>();
			if (upd.getHistory() != null)
			{
				messages.addAll(upd.getHistory());
				messages = truncateMessages(messages);
			}
		}
		else
		{
			fileCount = upd.getCount();
			bytes = upd.getSize();
			deletedCount = upd.getRevision();
			errorCount = upd.getSequence();
			messages = truncateMessages(upd.getHistory());
		}
		// Failures add up only for legacy incoming updates and are replaced otherwise,
		// independently of the branch above.
		if (upd.isIncomingLegacy())
		{
			failCount += upd.getFailures();
		}
		else
		{
			failCount = upd.getFailures();
		}
		this.s3Stats = upd.getStatus();
		lastProgress = time;
		// With null details, only the counters and lastProgress change and end is left as it is.
		if (upd.getDetails() != null)
		{
			switch (upd.getDetails())
			{
				case START:
					{
						break;
					}
				case IN_PROGRESS:
					{
						break;
					}
				case OK:
					{
						end = lastProgress;
					}
					break;
				case CANCELED:
					{
						// A failCount of -1 marks cancellation, which also makes isSuccessful
						// false.
						failCount = -1;
						end = lastProgress;
					}
					break;
				case FAILED:
					{
						// A failed run with no counted failures gets a count of 1, so it cannot
						// read as successful; a nonzero count is kept.
						if (failCount == 0)
							failCount++;
						end = lastProgress;
					}
					break;
				default:
					{
						throw new Error("Unexpected " + upd.getDetails());
					}
			}
		}
		return this;
	}

	public long getLastProgress()
	{
		return lastProgress;
	}

	@Deprecated
	public boolean isEnded()
	{
		return end != 0;
	}

	public int getFileCount()
	{
		return fileCount;
	}

	public int getFailCount()
	{
		return failCount;
	}

	public long getBytes()
	{
		return bytes;
	}

	public long getPendingCount()
	{
		// Example: 10 files with 3 failures give 7.
		return getFileCount() - getFailCount();
	}

	public ErrorCode getS3Stats()
	{
		return s3Stats;
	}

	/**
	 * Both the fail count and the error count must be zero.
	 */
	public boolean isSuccessful()
	{
		return failCount == 0 && errorCount == 0;
	}

	@Deprecated
	public long getStart()
	{
		return start;
	}

	@Deprecated
	public long getEnd()
	{
		return end;
	}

	// Keeps at most the last 50 messages, each shortened to 100 characters
	private ArrayList<String> truncateMessages(List<String> migrationHistory)
	{
		// A null list stays null rather than becoming empty.
		if (migrationHistory == null)
			return null;
		int oldSize = migrationHistory.size();
		// newSize is the index of the first entry kept: 70 messages give 20, so indices 20 to 69
		// remain.
		int newSize = Math.max(0, oldSize - 50);
		ArrayList<String> messages = new ArrayList<String>(oldSize - newSize);
		for (int i = newSize; i < oldSize; i++)
		{
			messages.add(truncateMessage(migrationHistory.get(i)));
		}
		return messages;
	}

	private String truncateMessage(String string)
	{
		// Null entries become an empty string; longer strings keep their first 100 characters
		// followed by "...", 103 characters in all.
		if (string == null)
			return "";
		if (string.length() > 100)
			return string.substring(0, 100) + "...";
		else
			return string;
	}

	@Override
	public String toString()
	{
		return "SyncStatus, start: " + Formatter.formatTimestamp(getStart()) + ", end: " + Formatter.formatTimestamp(getEnd()) + ", files: " + getFileCount() + ", s3stat: " + s3Stats + " ,last prog " + Formatter.formatTimestamp(lastProgress);
	}

	public SyncStatus copy()
	{
		try
		{
			SyncStatus messages = (SyncStatus) super.clone();
			// Runs the messages through truncateMessages, which builds a new list, so the copy
			// does not share the list with the original.
			messages.messages = truncateMessages(this.messages);
			return messages;
		} catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public short getType()
	{
		return 30;
	}

	public SyncStatus()
	{
	}

	@Override
	public int readFieldCount(ByteBuffer buff)
	{
		// Each field is a length, a tag and a body; unknown tags are passed to addExtra.
		int found = super.readFieldCount(buff);
		int i = 0;
		byte fields = buff.get();
		for (; i < fields; i++)
		{
			int fieldLen = BufferCodec.readUnsignedShort(buff);
			int tag = buff.getInt();
			int start = buff.position();
			switch (tag)
			{
				case 2002218860:
					{
						this.start = BufferCodec.readLong(buff);
					}
					break;
				case 1573438179:
					{
						this.lastProgress = BufferCodec.readLong(buff);
					}
					break;
				case 142857321:
					{
						errorCount = BufferCodec.readIntAlt(buff);
					}
					break;
				case -934078237:
					{
						this.bytes = BufferCodec.readLong(buff);
					}
					break;
				case -843533310:
					{
						deletedCount = BufferCodec.readIntAlt(buff);
					}
					break;
				case 1277920432:
					{
						int size = BufferCodec.readPackedInt(buff);
						this.messages = new ArrayList<String>(size);
						for (int j = 0; j < size; j++)
						{
							String entry = BufferCodec.readChars(buff);
							messages.add(entry);
						}
					}
					break;
				case -1274506085:
					{
						fileCount = BufferCodec.readIntAlt(buff);
					}
					break;
				case 1493129994:
					{
						s3Stats = ErrorCode.fromBytes(buff);
					}
					break;
				case -520747735:
					{
						failCount = BufferCodec.readIntAlt(buff);
					}
					break;
				case -332099822:
					{
						this.end = BufferCodec.readLong(buff);
					}
					break;
				default:
					addExtra(buff, fieldLen, tag, found);
					break;
			}
			readExtra(buff, start, fieldLen, tag);
		}

		return found + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buff)
	{
		// Every unconditional block adds to fields, so the count settled by writeCountedExtras
		// matches the number of fields written.
		int typePos = super.writeFieldCount(buff);
		byte fields = 0;
		int reserved = reserveByte(buff);
		fields++;
		{
			int lengthPos = reserveLength(buff, -934078237);
			BufferCodec.putLong(bytes, buff);
			patchLength(buff, lengthPos);
		}
		fields++;
		{
			int lengthPos = reserveLength(buff, -520747735);
			BufferCodec.putInt(failCount, buff);
			patchLength(buff, lengthPos);
		}
		fields++;
		{
			int lengthPos = reserveLength(buff, -1274506085);
			BufferCodec.putInt(fileCount, buff);
			patchLength(buff, lengthPos);
		}
		fields++;
		{
			int lengthPos = reserveLength(buff, -332099822);
			BufferCodec.putLong(end, buff);
			patchLength(buff, lengthPos);
		}
		fields++;
		{
			int lengthPos = reserveLength(buff, 1573438179);
			BufferCodec.putLong(lastProgress, buff);
			patchLength(buff, lengthPos);
		}
		fields++;
		{
			int lengthPos = reserveLength(buff, 2002218860);
			BufferCodec.putLong(start, buff);
			patchLength(buff, lengthPos);
		}
		if (messages != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, 1277920432);
			int size = messages.size();
			BufferCodec.putPackedInt(size, buff);
			for (String string : messages)
			{
				BufferCodec.putChars(string, buff);
				size--;
			}
			assert (size == 0);
			patchLength(buff, lengthPos);
		}
		fields++;
		{
			int lengthPos = reserveLength(buff, 142857321);
			BufferCodec.putInt(errorCount, buff);
			patchLength(buff, lengthPos);
		}
		fields++;
		{
			int lengthPos = reserveLength(buff, -843533310);
			BufferCodec.putInt(deletedCount, buff);
			patchLength(buff, lengthPos);
		}
		if (s3Stats != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, 1493129994);
			s3Stats.toBytes(buff);
			patchLength(buff, lengthPos);
		}
		writeCountedExtras(buff, fields, reserved, typePos);
		return typePos + 1;
	}

	@Override
	public Object clone()
	{
		return copy();
	}
}
