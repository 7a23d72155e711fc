/*
 * Keeps a list of file records in parallel with a list of dates, one date per file, and lets
 * callers look up, add, prune and deduplicate entries by date or by store key. Most date-based
 * methods first pass through computeDates, which rebuilds the date list whenever its length no
 * longer matches the file list. This gives a usable increasing sequence even after deserialization
 * or a mismatch. Edits go through removeAt or append on both lists together so that index i in
 * files and dates keeps naming the same entry. readFieldCount and writeFieldCount store the limit,
 * files and dates as tagged, length-prefixed fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileVersionSet extends AbstractRecord2 implements Cloneable
{
	private static final Logger log = LoggerFactory.getLogger(FileVersionSet.class);

	/**
	 * Parallel to dates: files[i] is described by dates[i] whenever the lengths match.
	 */
	private ReceiptRecord[] files;

	private long[] dates;

	private int limit;

	/**
	 * Starts with both lists empty and a limit of 6; the flag is not read.
	 */
	public FileVersionSet(boolean initial)
	{
		this.files = new ReceiptRecord[0];
		this.dates = new long[0];
		this.limit = 6;
	}

	public boolean containsFile(ReceiptRecord file)
	{
		return ArrayUtil.contains(files, file);
	}

	/**
	 * Returns the largest computed date that is not after sqlDate, or date itself when even the
	 * first is later; with dates [101, 200, 201] and sqlDate 200 the result is 200, and with
	 * sqlDate 50 it is date. The recomputed list is local and is not stored back.
	 */
	public long floorDate(long date, long sqlDate)
	{
		long[] dates = computeDates(this.dates, date);
		long result = date;
		for (int i = 0; i < dates.length; i++)
		{
			if (sqlDate < dates[i])
				break;
			result = dates[i];
		}
		return result;
	}

	/**
	 * Uses |= rather than ||, so markEmbedded runs on every file with a matching store, not just
	 * up to the first one that reports a change.
	 */
	public boolean hasPendingChange(BaseContent key)
	{
		boolean changed = false;
		for (ReceiptRecord file : files)
		{
			if (file.getStore().equals(key))
				changed |= file.markEmbedded();
		}
		return changed;
	}

	public void addAllFiles(Set<ReceiptRecord> set)
	{
		ReceiptRecord[] files = this.files;
		for (ReceiptRecord file : files)
		{
			set.add(file);
		}
	}

	public void addAllKeys(Set<BaseContent> set)
	{
		ReceiptRecord[] files = this.files;
		for (ReceiptRecord file : files)
		{
			set.add(file.getStore());
		}
	}

	/**
	 * Returns the first file whose computed date is later than protectFso, or null when none is.
	 */
	public ReceiptRecord fileAfter(long date, long protectFso)
	{
		long[] dates = computeDates(this.dates, date);
		for (int i = 0; i < dates.length; i++)
		{
			if (protectFso < dates[i])
				return files[i];
		}
		return null;
	}

	public void removeAllKeys(ArrayList<BaseContent> keys, long date)
	{
		for (BaseContent key : keys)
		{
			removeKey(key, date);
		}
	}

	public long[] getDates(long old)
	{
		return computeDates(dates, old);
	}

	// Rebuilds missing or mismatched dates as strictly increasing values after the given date
	private long[] computeDates(long[] dates, long date)
	{
		if (dates != null && dates.length != files.length)
			dates = null;

		if (dates == null)
		{
			dates = new long[files.length];
			long mod = date + 1;
			for (int i = 0; i < files.length; i++)
			{
				dates[i] = Math.max(mod, files[i].getModificationDate());
				mod = dates[i] + 1L;
			}
		}
		return dates;
	}

	public void removeKey(BaseContent content, long old)
	{
		// Stores the recomputed dates first so that removeAt removes from a date list of the same
		// length as files.
		dates = computeDates(dates, old);
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].getStore().equals(content))
			{
				removeAt(i);
				// Steps back because removeAt shifts the next entry into slot i, which must be
				// checked too.
				i--;
			}
		}
	}

	private void removeAt(int i)
	{
		// Shrinks both lists at the same index so they stay aligned.
		files = ArrayUtil.removeAt(files, i, new ReceiptRecord[files.length - 1]);
		dates = ArrayUtil.remove(dates, i);
	}

	public boolean hasFiles()
	{
		return files.length > 0;
	}

	public ReceiptRecord last()
	{
		// Throws on an empty set; check hasFiles first.
		return files[files.length - 1];
	}

	public ReceiptRecord[] getFiles()
	{
		// Returns the internal array itself, not a copy.
		return files;
	}

	public void add(ReceiptRecord record, long date, long writtenMod)
	{
		// Aligns dates with files before appending; the new entry gets writtenMod as given, not a
		// computed date.
		dates = computeDates(dates, date);
		files = ArrayUtil.append(files, record, new ReceiptRecord[files.length + 1]);
		dates = ArrayUtil.append(dates, writtenMod);
	}

	/**
	 * Keeps only the first file in each interval between consecutive addedDates, which are
	 * expected in ascending order, with Long.MAX_VALUE closing the last interval, and removes and
	 * returns the rest. Files before addedDates[0] are always removed.
	 */
	public ArrayList<ReceiptRecord> removeOlderThan(long date, long[] addedDates)
	{
		long[] mods = ArrayUtil.append(addedDates, Long.MAX_VALUE);
		dates = computeDates(dates, date);
		int i = 0;
		int j = 0;
		ArrayList<ReceiptRecord> result = new ArrayList<ReceiptRecord>();
		while (i < files.length && j < mods.length)
		{
			// A file earlier than the current bound is dropped; i stays put because removeAt
			// shifts the next file into slot i.
			if (dates[i] < mods[j])
			{
				result.add(files[i]);
				removeAt(i);
			}
			else
			{
				j++;
				// After moving to the next bound, a file below it is the first one in its
				// interval, so it is kept.
				if (j < mods.length && dates[i] < mods[j])
					i++;
			}
		}
		// Files left once every bound is used up are removed too.
		while (i < dates.length)
		{
			result.add(files[i]);
			removeAt(i);
		}
		assert (files.length <= mods.length);
		return result;
	}

	/**
	 * Removes nothing below 10 files; otherwise removes the one file with the smallest
	 * modification date, read from the records rather than the computed dates. Because of >=, a
	 * tie goes to the later index.
	 */
	public Collection<ReceiptRecord> removeOldest(long old)
	{
		dates = computeDates(dates, old);
		FileVersionSet theseFiles = this;
		ArrayList<ReceiptRecord> result = new ArrayList<ReceiptRecord>();
		if (theseFiles.files.length < 10)
			return result;
		int best = 0;
		long bestDate = theseFiles.files[best].getModificationDate();
		for (int j = 0; j < theseFiles.files.length; j++)
		{
			if (bestDate >= theseFiles.files[j].getModificationDate())
			{
				bestDate = theseFiles.files[j].getModificationDate();
				best = j;
			}
		}
		result.add(theseFiles.files[best]);
		theseFiles.removeAt(best);
		return result;
	}

	/**
	 * Among stores that are chunk references, the first file for each ref is kept and later ones
	 * are removed and logged.
	 */
	public void removeDuplicates()
	{
		HashSet<BlobId> refs = new HashSet<BlobId>();
		for (int i = 0; i < files.length; i++)
		{
			BaseContent key = files[i].getStore();
			if (key instanceof ChunkRefContent)
			{
				BlobId ref = ((ChunkRefContent) key).toRef();
				if (!refs.add(ref))
				{
					log.error("Had to remove duplicate " + ref);
					removeAt(i);
					i--;
				}
			}
		}
	}

	/**
	 * Each file record is duplicated into a new array; the dates array is taken over by
	 * super.clone.
	 */
	public FileVersionSet copy()
	{
		try
		{
			FileVersionSet result = (FileVersionSet) super.clone();
			result.files = new ReceiptRecord[files.length];
			for (int i = 0; i < files.length; i++)
			{
				result.files[i] = files[i].duplicate();
			}
			return result;
		} catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public short getType()
	{
		return 1007;
	}

	/**
	 * Leaves files and dates null, so readFieldCount must fill them before any method that reads
	 * files.length.
	 */
	public FileVersionSet()
	{
	}

	@Override
	public int readFieldCount(ByteBuffer buff)
	{
		// Each field is read as an unsigned-short length, an int tag and a body; unknown tags go
		// to addExtra with their length.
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
				case 707517898:
					{
						limit = BufferCodec.readIntAlt(buff);
					}
					break;
				case 102977465:
					{
						int size = BufferCodec.readPackedInt(buff);
						files = new ReceiptRecord[size];
						for (int j = 0; j < size; j++)
						{
							ReceiptRecord entry = ReceiptRecord.fromBuffer(buff);
							files[j] = entry;
						}
					}
					break;
				case -2039598802:
					{
						int size = BufferCodec.readPackedInt(buff);
						dates = new long[size];
						for (int j = 0; j < size; j++)
						{
							long longs = BufferCodec.readLong(buff);
							dates[j] = longs;
						}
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
		// The field count byte is reserved up front and settled by writeCountedExtras, so fields
		// must be incremented once per field written.
		int typePos = super.writeFieldCount(buff);
		byte fields = 0;
		int reserved = reserveByte(buff);
		fields++;
		{
			// Each length slot is reserved before the body and patched afterwards with the size
			// actually written.
			int lengthPos = reserveLength(buff, 707517898);
			BufferCodec.putInt(limit, buff);
			patchLength(buff, lengthPos);
		}
		if (files != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, 102977465);
			BufferCodec.putPackedInt(files.length, buff);
			for (ReceiptRecord f : files)
			{
				f.toBytes(buff);
			}
			patchLength(buff, lengthPos);
		}
		if (dates != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, -2039598802);
			BufferCodec.putPackedInt(dates.length, buff);
			for (long l : dates)
			{
				BufferCodec.putLong(l, buff);
			}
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
