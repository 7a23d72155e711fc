/*
 * Deprecated transaction of type 239 that requires edit permission on its elements. On execution
 * it aborts silently unless the history record passed as the first argument matches the stored ids
 * or has any history. Its own serialization adds no extras. On reading, every extra it finds is
 * kept through addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Set;

@Deprecated
public class LegacyEditOp extends Transaction {

    private Set<Long> ids;
    
    @Override
    protected Permission[] getAccessLevels(Element2[] files) {
        return new Permission[] { Permission.EDIT_ELEMENT };
    }
    
    @Override
    protected void doExecute(OperationContext ctx) throws SilentAbortException {
        // The first argument must be a HistoryRecord, otherwise the cast throws
        // ClassCastException.
        HistoryRecord user = (HistoryRecord) ctx.getArguments()[0];
        
        if (!(user.getCompactHistory().matchesIds(ids) | user.getCompactHistory().hasAnyHistory())) // non-short-circuit: both checks always run
            throw new SilentAbortException();
    }
    
    // --------------------------------------------------- framework inheritance
    
    @Override
    public short getType() {
        return 239;
    }
    
    @Override
	public int readFieldCount(ByteBuffer bb) {
		int fields = super.readFieldCount(bb);
		
		// Each extra is framed as an unsigned-short length and an int code; this class decodes no
		// codes, so every one falls to the default and is kept through addExtra.
		byte extraCount = bb.get();
		for (int i=0; i<extraCount; i++) {
			int len = BufferCodec.readUnsignedShort(bb);
			int code = bb.getInt();
			int limit = bb.position();
			switch (code) {
			default:
				addExtra(bb, len, code, fields);
			}
			readExtra(bb, limit, len, code);
		}
		
		// The whole extras block counts as one field on top of the superclass fields.
		return fields+1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int fields=super.writeFieldCount(bb);
		
		byte extraCount=0;
		// Reserves the slot for the extras count, which writeCountedExtras fills from the offset;
		// here the count stays zero.
		int off = reserveByte(bb);
		
		writeCountedExtras(bb, extraCount, off, fields);
		
		return fields+1;
	}
}
