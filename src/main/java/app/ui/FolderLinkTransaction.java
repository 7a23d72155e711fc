package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Changes the links of a folder: the children with the given keys are removed and the given
 * entries are added. The keys to remove are locked with the folder; subclasses may look at each of
 * them as it is opened.
 */
public class FolderLinkTransaction extends Transaction {
	private ElementKey[] removeKeys;
	private RecordEntry[] addEntries;
	/** The entries this transaction added, by the key of the folder they were added to. */
	protected final LinkState linkState = new LinkState();

	public FolderLinkTransaction(TreeNode node, ElementKey[] removeKeys, RecordEntry[] addEntries) {
		super(node);
		this.removeKeys = removeKeys;
		this.addEntries = addEntries;
	}

	public FolderLinkTransaction() {
	}

	/** True when the removed children are locked, not only resolved. */
	protected boolean isExclusive() {
		return false;
	}

	/** Called for each child to remove when it is opened, before the transaction runs. */
	protected void onFolderOpened(Element2 element) {
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		trackers.add(new TargetFinder() {
			@Override
			public Collection<ElementKey> findTargets(Element2 element, boolean root) {
				if (root) {
					return Arrays.asList(removeKeys);
				}
				onFolderOpened(element);
				return null;
			}

			@Override
			public LockMode lockModeOf(Element2 element) {
				return isExclusive() ? LockMode.LOCK : LockMode.TARGET;
			}
		});
	}

	@Override
	protected void doExecute(OperationContext context) throws ElementException, AbortException {
		TreeNode node = (TreeNode) context.getArguments()[0];
		if (removeKeys.length > 0) {
			node.removeChildRefs(context, removeKeys);
		}
		if (addEntries != null && addEntries.length > 0) {
			for (RecordEntry entry : addEntries) {
				node.getTree().addItem(entry);
			}
			linkState.getLinksByKey().put(node.getEntry(), addEntries);
		}
	}

	@Override
	public short getType() {
		return 287;
	}

	@Override
	public int readFieldCount(ByteBuffer b) {
		int result = super.readFieldCount(b);
		int n = b.get();
		for (int i = 0; i < n; i++) {
			int length = BufferCodec.readUnsignedShort(b);
			int id = b.getInt();
			int position = b.position();
			switch (id) {
				case 1098299544:
					removeKeys = new ElementKey[BufferCodec.readPackedInt(b)];
					for (int j = 0; j < removeKeys.length; j++) {
						removeKeys[j] = ElementKey.readKey(b);
					}
					break;
				case 316660911:
					addEntries = new RecordEntry[BufferCodec.readPackedInt(b)];
					for (int j = 0; j < addEntries.length; j++) {
						addEntries[j] = RecordEntry.readEntry(b);
					}
					break;
				default:
					addExtra(b, length, id, result);
					break;
			}
			readExtra(b, position, length, id);
		}
		return result + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer b) {
		int result = super.writeFieldCount(b);
		int countPos = reserveByte(b);
		byte count = 0;
		if (removeKeys != null) {
			count++;
			int mark = reserveLength(b, 1098299544);
			BufferCodec.putPackedInt(removeKeys.length, b);
			for (ElementKey key : removeKeys) {
				key.toBytes(b);
			}
			patchLength(b, mark);
		}
		if (addEntries != null) {
			count++;
			int mark = reserveLength(b, 316660911);
			BufferCodec.putPackedInt(addEntries.length, b);
			for (RecordEntry entry : addEntries) {
				entry.toBytes(b);
			}
			patchLength(b, mark);
		}
		writeCountedExtras(b, count, countPos, result);
		return result + 1;
	}

	/** The entries added by the transaction, by folder key. */
	protected static class LinkState {
		private final Map<ElementKey, RecordEntry[]> linksByKey = new HashMap<ElementKey, RecordEntry[]>();

		public Map<ElementKey, RecordEntry[]> getLinksByKey() {
			return linksByKey;
		}
	}
}
