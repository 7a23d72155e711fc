/*
 * Transaction of type 216 whose execution does nothing. Its effect comes only through getHints,
 * which returns a binding message. That message carries an in-progress status update with the
 * given error code, for the element, binding id and gateway. The message is persisted as one extra
 * whenever it is set.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Empty Target to keep track of status
 * 
 */
public class ProgressOp extends Transaction {
    private StatusUpdate progress;

    private BindingMessage progressTask;

    public ProgressOp(Element2 element, ErrorCode errorCode, MachineId bindingId, String gateway) {
        super(element);

        // The status starts as IN_PROGRESS with the flag set to true and then gets the error code.
        progress = new StatusUpdate(JobStatus.IN_PROGRESS,true);
        progress.setStatus(errorCode);
        
        progressTask = new BindingMessage(element.getEntry(), bindingId, gateway, progress);
    }

    @Override
    protected void doExecute(OperationContext ctx) {
    }
    
    @Override
    public short getType() {
        return 216;
    }
    
    @Override
    protected BindingMessage getHints() {
        return progressTask;
    }

    /**
     * Leaves progressTask null until readFieldCount restores it from its extra.
     */
    public ProgressOp() {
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
			// Replaces the hint message with the one stored in the buffer.
			case -1420601579:
				progressTask = (BindingMessage) AbstractRecord2.deserialize(bb);
				break;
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
		
		// The extra is written only when a message is present, so the count written is 0 or 1.
		if (progressTask != null) {
			++extraCount;
			
			int len = reserveLength(bb, -1420601579);
			
			progressTask.toBytes(bb);
			
			patchLength(bb, len);
		}
		
		writeCountedExtras(bb, extraCount, off, fields);
		
		return fields+1;
	}
}
