/*
 * A skippable transaction that replaces a versioned file's current content and collects the node
 * pointers the replacement returns, then schedules a posted link for each pointer once the
 * transaction completes. doExecute fills the pointer list and notifyCompletion drains it.
 * readFieldCount and writeFieldCount carry the same list across serialization as one tagged field,
 * so a rebuilt instance still has its pointers to schedule.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BlobRecordList extends Transaction
{
	private BlobTransaction owner;
	private ReceiptRecord lookup;
	private ChangeSet key;
	private FolderOwnerChange childrenRecord;
	private ArrayList<NodePointer> blobs;

	@Override
	protected boolean isSkippable()
	{
		return true;
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers)
	{
		super.addTrackers(trackers);

		trackers.add(childrenRecord);
	}

	@Override
	protected void doExecute(OperationContext operation)
	{
		VersionedFile file = (VersionedFile) operation.getArguments()[0];

		assert(getEntityKey().equals(file.getOwner()));

		NodePointer pointer = file.replaceCurrent(key, childrenRecord, lookup, owner);

		// replaceCurrent may return null, and only non-null pointers are kept. The list is created
		// lazily, so it stays null when nothing was replaced, and writeFieldCount then leaves the
		// field out.
		if (pointer != null)
		{
			if (blobs == null)
				blobs = new ArrayList<NodePointer>();
			blobs.add(pointer);
		}
	}

	@Override
	protected ChangeSet getPostCommitHook()
	{
		return key;
	}

	@Override
	protected synchronized void notifyCompletion(ShareContainer commonState, 
		ChangeHandler context)
	{
		super.notifyCompletion(commonState, context);

		// Links are scheduled only after the base completion handling has run.
		schedulePostedLinks();
	}

	private void schedulePostedLinks()
	{
		for (NodePointer pointer : blobs)
			PostedLinkScheduler.schedulePostedLink(getContext(), getEntityKey(), pointer);
	}

	@Override
	public short getType()
	{
		return 267;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer)
	{
		int tagCount = super.readFieldCount(buffer);

		// A signed byte gives the number of tagged fields. Each field is a 2-byte unsigned length,
		// a 4-byte tag, then its payload, and tags this class does not know are handed to
		// addExtra.
		int count = buffer.get();
		for (int i = 0; i < count; i++)
		{
			int length = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int pos = buffer.position();

			switch (tag)
			{
				case 2118718495:
				{
					int fileCount = BufferCodec.readPackedInt(buffer);
					blobs = new ArrayList<NodePointer>(fileCount);

					for (int j = 0; j < fileCount; j++)
					{
						NodePointer pointer = NodePointer.fromBuffer(buffer);
						blobs.add(pointer);
					}

					break;
				}

				default:
					addExtra(buffer, length, tag, tagCount);
					break;
			}

			readExtra(buffer, pos, length, tag);
		}

		// Adds one to the base class's count for this class's level of fields.
		return tagCount + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer)
	{
		int tagCount = super.writeFieldCount(buffer);

		byte count = 0;
		// The count byte is reserved here and filled in by writeCountedExtras once it is known
		// whether the pointer list was written.
		int countPos = reserveByte(buffer);

		if (blobs != null)
		{
			count++;

			// The length reserved here is filled in by patchLength after the packed count and
			// every pointer have been written.
			int pos = reserveLength(buffer, 2118718495);

			int fileCount = blobs.size();
			BufferCodec.putPackedInt(fileCount, buffer);

			for (NodePointer pointer : blobs)
			{
				pointer.toBytes(buffer);
				// fileCount is counted down so the assert can confirm that exactly blobs.size()
				// pointers were written.
				fileCount--;
			}

			assert(fileCount == 0);

			patchLength(buffer, pos);
		}

		writeCountedExtras(buffer, count, countPos, tagCount);

		return tagCount + 1;
	}
}
