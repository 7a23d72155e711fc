/*
 * Tracks the sync state of one folder: the current SyncStatus, a machine, a name and a paused
 * flag, plus a deprecated list of past statuses kept in ascending start order. pruneSyncStatuses
 * trims that list to 10 entries, keeping the newest entry and ones close to target times that
 * space out further into the past. equals and hashCode look only at the folder, so two histories
 * for the same folder compare equal whatever their state. The fields are serialized as tagged,
 * length-prefixed entries, and paused is always written.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SyncHistory extends AbstractRecord2 implements Cloneable
{
	@Deprecated
	private ArrayList<SyncStatus> syncStatuses;

	private SyncStatus current;

	private MachineId lastSync;

	private String name;

	private ElementKey folder;

	private boolean paused = false;

	private static final Logger log = LoggerFactory.getLogger(SyncHistory.class);

	/**
	 * The folder must match one of ElementTypes.FOUR_TYPES_B; the status list starts empty and
	 * current starts null.
	 */
	public SyncHistory(ElementKey folder)
	{
		assert (folder.matchesAnyType(ElementTypes.FOUR_TYPES_B));
		this.syncStatuses = new ArrayList<SyncStatus>();
		this.folder = folder;
	}

	@Deprecated
	public boolean pruneSyncStatuses()
	{
		assert (isSorted(syncStatuses));
		int oldSize = syncStatuses.size();
		// Once the list exceeds 10, unsuccessful entries are dropped first; thinning by time only
		// happens if more than 10 remain.
		if (syncStatuses.size() > 10)
		{
			int before = syncStatuses.size();
			for (Iterator<SyncStatus> it = syncStatuses.iterator(); it.hasNext();)
			{
				if (!it.next().isSuccessful())
					it.remove();
			}
			if (before > syncStatuses.size())
				log.info("Removed " + (before - syncStatuses.size()) + " unsuccessful sync points");
		}
		if (syncStatuses.size() > 10)
		{
			ArrayList<SyncStatus> newNodes = new ArrayList<SyncStatus>();
			// The newest entry is always kept; the next newest then gives the upper end of the
			// target times.
			newNodes.add(syncStatuses.remove(syncStatuses.size() - 1));
			long newest = syncStatuses.get(syncStatuses.size() - 1).getStart();
			Long[] times = spacedTimes(syncStatuses.get(0).getStart(), newest, 10 - newNodes.size());
			// Distinct targets can resolve to the same status, and the set collapses them, so
			// fewer than nine may come back; the loop below tops the list up with the newest
			// remaining entries.
			HashSet<SyncStatus> closest = findClosest(times);
			syncStatuses.removeAll(closest);
			newNodes.addAll(closest);
			while (newNodes.size() < 10)
				newNodes.add(syncStatuses.remove(syncStatuses.size() - 1));
			assert (newNodes.size() == 10);
			for (SyncStatus status : syncStatuses)
			{
				log.info("Removing successful sync status " + status);
			}
			// Entries were gathered out of order, so they are sorted back into start order to keep
			// the sortedness the asserts check.
			Collections.sort(newNodes, new SyncStatusComparator(this));
			this.syncStatuses = newNodes;
		}
		assert (isSorted(syncStatuses));
		// Reports a change only when the size differs from the size at entry.
		return oldSize != syncStatuses.size();
	}

	@Deprecated
	public boolean removeStarts(Set<Long> ids)
	{
		Iterator<SyncStatus> it = syncStatuses.iterator();
		boolean changed = false;
		while (it.hasNext())
		{
			SyncStatus status = it.next();
			if (ids.contains(status.getStart()))
			{
				it.remove();
				changed = true;
			}
		}
		return changed;
	}

	// Target times between oldest and newest, spaced more widely towards the past
	@Deprecated
	private static Long[] spacedTimes(long oldest, long newest, int count)
	{
		assert (oldest <= newest);
		// Offsets start at 0 and one day, and each later one is 1.8 times the one before it; they
		// are then scaled so that the largest offset spans newest - oldest. Example: count 3,
		// oldest 0 and newest 1000 give offsets 0, 86400000, 155520000 and times 1000, 445, 0.
		Long[] result = new Long[count];
		result[0] = 0L;
		long delta = 86400000L;
		for (int i = 1; i < result.length; i++)
		{
			result[i] = delta;
			delta *= 1.8;
		}
		double scale = (double) (newest - oldest) / (result[result.length - 1] - result[0]);
		for (int i = 0; i < result.length; i++)
		{
			result[i] = newest - (long) (scale * result[i]);
		}
		// Set exactly to oldest so that rounding in the scaled product cannot miss the oldest
		// entry.
		result[result.length - 1] = oldest;
		return result;
	}

	@Deprecated
	private HashSet<SyncStatus> findClosest(Long[] times)
	{
		HashSet<SyncStatus> result = new HashSet<SyncStatus>(times.length);
		for (Long l : times)
		{
			int idx = indexOfNearest(l);
			result.add(syncStatuses.get(idx));
		}
		return result;
	}

	@Deprecated
	private int indexOfNearest(long time)
	{
		// Linear scan on distance to start; ties keep the earlier index, and an empty list yields
		// -1.
		long bestDist = Long.MAX_VALUE;
		int best = -1;
		for (int i = 0; i < syncStatuses.size(); i++)
		{
			long dist = Math.abs(syncStatuses.get(i).getStart() - time);
			if (dist < bestDist)
			{
				best = i;
				bestDist = dist;
			}
		}
		return best;
	}

	@Deprecated
	public HashSet<Long> successfulStarts()
	{
		HashSet<Long> result = new HashSet<Long>();
		for (SyncStatus status : syncStatuses)
		{
			if (status.isSuccessful())
				result.add(status.getStart());
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return folder.hashCode();
	}

	/**
	 * When no current status is set, falls back to the newest list entry, or null if the list is
	 * empty.
	 */
	public SyncStatus getCurrent()
	{
		if (current == null)
			return syncStatuses.isEmpty() ? null : syncStatuses.get(syncStatuses.size() - 1);
		return current;
	}

	@Deprecated
	private boolean isSorted(ArrayList<SyncStatus> syncStatuses)
	{
		// Checks for non-decreasing start times; equal starts count as sorted.
		long start = Long.MIN_VALUE;
		for (SyncStatus status : syncStatuses)
		{
			if (status.getStart() < start)
				return false;
			start = status.getStart();
		}
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SyncHistory))
			return false;
		SyncHistory other = (SyncHistory) obj;
		return other.folder.equals(folder);
	}

	public SyncHistory copy()
	{
		try
		{
			SyncHistory result = (SyncHistory) super.clone();
			// ArrayList.clone copies the list but shares its elements, while current gets its own
			// copy.
			result.syncStatuses = (ArrayList<SyncStatus>) syncStatuses.clone();
			result.current = current == null ? null : current.copy();
			return result;
		} catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public short getType()
	{
		return 34;
	}

	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append("Histroy for: ").append(folder).append(". on: ").append(lastSync).append(" - ").append(name).append(" ").append(paused);
		b.append("\n");
		if (current != null)
		{
			b.append("current is: ").append(current);
		}
		else
		{
			b.append("no current, ");
			if (syncStatuses != null && syncStatuses.size() > 0)
				b.append("lastt one is:").append(syncStatuses.get(syncStatuses.size() - 1));
			else
				b.append("and nothing else.");
		}
		return b.toString();
	}

	public SyncHistory()
	{
	}

	@Override
	public int readFieldCount(ByteBuffer buff)
	{
		// Each field is a length, a tag and a body; unrecognized tags are passed to addExtra.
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
				case 1816413262:
					{
						folder = ElementKey.readKey(buff);
					}
					break;
				case -1243303328:
					{
						paused = BufferCodec.readBoolean(buff);
					}
					break;
				case -1443801182:
					{
						lastSync = MachineId.read(buff);
					}
					break;
				case -218318990:
					{
						name = BufferCodec.readChars(buff);
					}
					break;
				case 1126940025:
					{
						current = (SyncStatus) deserialize(buff);
					}
					break;
				case -1402931637:
					{
						int size = BufferCodec.readPackedInt(buff);
						syncStatuses = new ArrayList<SyncStatus>(size);
						for (int j = 0; j < size; j++)
						{
							SyncStatus entry = (SyncStatus) deserialize(buff);
							syncStatuses.add(entry);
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
		int typePos = super.writeFieldCount(buff);
		byte fields = 0;
		int reserved = reserveByte(buff);
		if (syncStatuses != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, -1402931637);
			int size = syncStatuses.size();
			BufferCodec.putPackedInt(size, buff);
			for (SyncStatus status : syncStatuses)
			{
				status.toBytes(buff);
				// Counts down so the assert checks that the number of statuses written matches the
				// size written before them.
				size--;
			}
			assert (size == 0);
			patchLength(buff, lengthPos);
		}
		if (current != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, 1126940025);
			current.toBytes(buff);
			patchLength(buff, lengthPos);
		}
		if (lastSync != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, -1443801182);
			lastSync.toBytes(buff);
			patchLength(buff, lengthPos);
		}
		if (name != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, -218318990);
			BufferCodec.putChars(name, buff);
			patchLength(buff, lengthPos);
		}
		// paused has no null check, so it is always counted and written.
		fields++;
		{
			int lengthPos = reserveLength(buff, -1243303328);
			BufferCodec.putBoolean(paused, buff);
			patchLength(buff, lengthPos);
		}
		if (folder != null)
		{
			fields++;
			int lengthPos = reserveLength(buff, 1816413262);
			folder.toBytes(buff);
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
