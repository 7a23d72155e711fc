package app.ui;

import java.nio.ByteBuffer;

/**
 * Deletes children of a folder directly, without the recycle bin: the children with the given keys
 * are unlinked from the folder and the given link entries are removed from its link store.
 */
public class DeleteTransaction extends FolderLinkTransaction {
	private RecordEntry[] links;

	public DeleteTransaction(TreeNode node, ElementKey[] nodes, RecordEntry[] links) {
		super(node, nodes, null);
		this.links = links;
	}

	public DeleteTransaction() {
	}

	@Override
	protected void doExecute(OperationContext context) throws ElementException, AbortException {
		super.doExecute(context);
		TreeNode node = (TreeNode) context.getArguments()[0];
		ItemContainer tree = node.getTree();
		if (links != null && tree != null) {
			for (RecordEntry link : links) {
				tree.removeItem(link);
			}
		}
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
				case -1736262615:
					links = new RecordEntry[BufferCodec.readPackedInt(b)];
					for (int j = 0; j < links.length; j++) {
						links[j] = RecordEntry.readEntry(b);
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
		if (links != null) {
			count++;
			int mark = reserveLength(b, -1736262615);
			BufferCodec.putPackedInt(links.length, b);
			for (RecordEntry link : links) {
				link.toBytes(b);
			}
			patchLength(b, mark);
		}
		writeCountedExtras(b, count, countPos, result);
		return result + 1;
	}
}
