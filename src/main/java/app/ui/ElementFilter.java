package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Filters and conditions elements into a list of entries, items and ids that
 * can be passed on to the execution unit.
 * 
 * <p>
 * The filter can be run to initiate the filtering.
 * 
 * <p>
 * Source entries and items, the target folder and optional target ids are
 * given on construction. The target ids have a 1:1 mapping to the source
 * collection so invalid elements in the source trigger the removal of the
 * corresponding target.
 */
public class ElementFilter {

	@Nullable
	private final List<FileItem> sourceEntries;

	@Nullable
	private final List<RecordEntry> sourceItems;
	
	@Nonnull
	final DataSource operations;
	
	@Nonnull
	final FolderItem2 context;
	
	private List<FileItem> pendingEntries;
	
	private List<RecordEntry> pendingItems;
	
	List<ElementKey> permissions;
	
	List<FileName> targetIds;
	
	/**
	 * Combined position of the member being checked, counting entries first and then items. The
	 * visitors read it to update targetIds and permissions.
	 */
	int index;
	
	/**
	 * Read by the visitors' build methods while the current entry or item is checked.
	 */
	FileItem currentEntry;
	
	RecordEntry currentItem;

	/**
	 * @param context
	 *            the target for the element operation
	 * @param targetIds optional or empty
	 * @param entries
	 *            optional, can be zero length
	 * @param items
	 *            optional, can be zero length
	 */
	public ElementFilter(@Nonnull DataSource session, @Nonnull FolderItem2 context, 
	                     @Nullable FileName[] targetIds, 
	                     @Nullable List<FileItem> entries, 
	                     @Nullable List<RecordEntry> items) {
		sourceEntries = entries;
		sourceItems = items;
		operations = session;

		this.context = context;
		// Always a fresh mutable list. A given array must hold one id per entry and item, in that
		// order, or the index lookups in execute go out of range.
		this.targetIds = new ArrayList<FileName>();
		if (targetIds != null) {
			this.targetIds.addAll(Arrays.asList(targetIds));
		}
		int count = 0;
		if(entries != null) {
			pendingEntries = new ArrayList<FileItem>(entries);
			count += entries.size();
			// Ids are derived only when the array is null. A non-null but empty array derives
			// nothing.
			if(null == targetIds) {
				for(FileItem entry : entries) {
					this.targetIds.add(entry.getName());
				}
			}
		} else {
			pendingEntries = new ArrayList<FileItem>();
		}
		
		if (items != null) {
			pendingItems = new ArrayList<RecordEntry>(items);
			count += items.size();
			if(null == targetIds) {
				for(RecordEntry item : items) {
					this.targetIds.add(item.getAttributes());
				}
			}
		} else {
			pendingItems = new ArrayList<RecordEntry>();
		}
		// One default permission per source member keeps permissions aligned with targetIds. For
		// example, 2 entries and 3 items give 5 copies.
		permissions = new ArrayList<ElementKey>(count);
		ElementKey one = ElementKey.ONE_MINUS_SEVEN_ZERO;
		permissions.addAll(Collections.nCopies(count, one));
	}

	/**
	 * Checks the sources from last to first and removes rejected ones
	 * together with their target id and permission. Both checkers share one
	 * set of collected ids, so the validity of a source member depends on
	 * the members checked before it.
	 * @throws ContentException 
	 */
	public void execute() throws ContentException {
		HashSet<ElementKey> collectedIds = new HashSet<ElementKey>();
		TransferVisitor entryChecker = new TransferVisitor(this, collectedIds);
		DestinationTransferVisitor itemChecker = new DestinationTransferVisitor(this, collectedIds);
		// This local shadows the field. The visitors see only the field, which is set before each
		// check.
		int index;
		int sourceCount = 0;
		if(sourceEntries != null){
			// Going from last to first means a removal at the current index leaves the positions
			// of members not yet visited unchanged.
			for(index=sourceEntries.size();index>0;--index){
				this.index = index - 1;
				currentEntry = sourceEntries.get(this.index);
				removeRejected(entryChecker, pendingEntries, sourceCount);
			}
			// Counts the entries that survived, so items are placed after them. For example, 4
			// entries with 1 rejected give 3, and items then start at position 3.
			sourceCount = pendingEntries.size();
		}
		if(sourceItems != null) {
			// The index runs from sourceCount plus the item count down to sourceCount plus 1.
			// this.index is the combined position, and this.index minus sourceCount is the
			// position in the item list.
			for(index=sourceItems.size()+sourceCount;index>sourceCount;--index){
				this.index = index - 1;
				currentItem = sourceItems.get(this.index - sourceCount);
				removeRejected(itemChecker, pendingItems, sourceCount);
			}
		}
	}

	private <T> void removeRejected(TransferTemplate checker, List<T> pending, int sourceCount)
			throws ContentException {
		try {
			// A false result removes the member from all three lists at the same position.
			if(!checker.transfer(context,targetIds.get(index))){
				permissions.remove(this.index);
				pending.remove(this.index - sourceCount);
				targetIds.remove(this.index);
			}
		} catch (IOException | 
					ExceededMaxFileSizeException | ServiceException e) {
			permissions.remove(this.index);
			pending.remove(this.index - sourceCount);
			targetIds.remove(this.index);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and keeps the member.
			Thread.currentThread().interrupt();
		} catch (StorageQuotaException e) {
			permissions.remove(this.index);
			pending.remove(this.index - sourceCount);
			targetIds.remove(this.index);
		}
	}

	public List<FileItem> getEntries() {
		return pendingEntries;
	}

	public List<RecordEntry> getItems() {
		return pendingItems;
	}

	public List<ElementKey> getPermissions() {
		return permissions;
	}

	public List<FileName> getTargetIds() {
		return targetIds;
	}

}
