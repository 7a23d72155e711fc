/*
 * Transaction of type 215. On execution it passes its date key, date and interval to the schedule
 * of the first argument's history record. Its own serialization writes no extras. Any extras it
 * reads are kept through addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Sets a date on the schedule of the history record passed as first argument.
 */
public class SetDateOp extends Transaction {
	
    /**
     * These three values are passed unchanged to setSchedule.
     */
    private TaggedItemInfo dateKey;
    private Calendar date;
    private Interval dateValue;
    
	@Override
	protected void doExecute(OperationContext ctx) throws AbortException {
		((HistoryRecord) ctx.getArguments()[0]).getSchedule().setSchedule(
				dateKey, date, dateValue);
	}
	
	@Override
	public short getType() {
		return 215;
	}
	
    @Override
	public int readFieldCount(ByteBuffer bb) {
		int fields = super.readFieldCount(bb);
		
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
		
		return fields+1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int fields=super.writeFieldCount(bb);
		
		byte extraCount=0;
		int off = reserveByte(bb);
		
		writeCountedExtras(bb, extraCount, off, fields);
		
		return fields+1;
	}
}
