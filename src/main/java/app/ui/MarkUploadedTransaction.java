/*
 * Marks a VersionedFile's content as embedded for the given upload; when that marking makes the
 * file removable for the first time, it registers the file's host as a resolver and tracks the
 * change. The transaction is skippable and untracked, turns write-access failures into an abort,
 * and reports the first existing element as CONTENT_CHANGED.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MarkUploadedTransaction extends Transaction {
	private BaseContent upload;

	public MarkUploadedTransaction(SessionContext gc, KeyPair node,
			BaseContent upload) {
		super(gc, node.getOwner(), node.getElement());
		this.upload = upload;
	}

	@Override
	protected boolean isSkippable(){
		return true;
	}
	
	@Override
	public boolean isTracked(){
		return false;
	}
	
	/**
	 * Converts any ServiceException from the base check into an AbortException.
	 */
	@Override
	protected void checkWriteAccess(Permission[] levels, Element2[] items)
			throws AbortException {
		try {
			super.checkWriteAccess(levels, items);
		} catch (ServiceException e) {
			throw new AbortException(e);
		}
	}

	@Override
	public String getName(){
		return Messages.getString("Transaction.153");
	}
	
	@Override
	protected void doExecute(OperationContext operation) throws AbortException  {
		VersionedFile fe = (VersionedFile) operation.getArguments()[0];
		// state captured before marking, to detect a change caused by it
		boolean removable=fe.isRemovable() || fe.getCurrentVersion().getContent().isInlineFlagSet();
		if (fe.markEmbedded(upload)) {
			// Example: if the file was not removable and the inline flag was clear before, and it
			// is removable after, the host is added; if the inline flag was already set, removable
			// starts true and nothing is added.
			if (fe.isRemovable() && !removable) {
				operation.addResolvers(fe.getHost());
				trackChanges(fe, operation);
			}
		} else {
			// A false return from markEmbedded aborts the whole transaction.
			throw new AbortException();
		}
	}

	@Override
	protected void collectRecords(Element2[] existing,Element2[] nonTargetRecords, ResponseListener tasks) {
		// Reports only the first existing element, with no extra data.
		tasks.onDevice(existing[0], null , Category.CONTENT_CHANGED);
	}

	@Override
	public String toString() {
		return "Marking "+upload+" uploaded";
	}

	@Override
	public short getType() {
		return 153;
	}

	public MarkUploadedTransaction() {
	}

	/**
	 * The upload is not among the serialized fields; every field read is kept as an extra.
	 */
	@Override
	public int readFieldCount(ByteBuffer bb) {
		int tlvSize = super.readFieldCount(bb);
		byte cnt = bb.get();
		for (int i = 0; i < cnt; i++) {
			int nameLen = BufferCodec.readUnsignedShort(bb);
			int id = bb.getInt();
			int start = bb.position();
			switch (id) {
			default:
				addExtra(bb, nameLen, id, tlvSize);
				readExtra(bb, start, nameLen, id);
			}
		}
		return tlvSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int tlvSize = super.writeFieldCount(bb);
		byte cnt = 0;
		int pos = reserveByte(bb);
		writeCountedExtras(bb, cnt, pos, tlvSize);
		return tlvSize + 1;
	}
}
