/*
 * Marks a VersionedFile confirmed only if its current content hash still equals the target hash
 * given at construction, and otherwise aborts. invoke queues the edit through the TaskDispatcher
 * with a ForwardingCallback that relays results to the Archiver. The target hash travels in the
 * serialized form as one tagged field.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CommentTransaction extends Transaction {
	private HashKey target;

	public CommentTransaction(SessionContext gc, KeyPair node,
			HashKey target){
		super(gc,node.getOwner(),node.getElement());
		this.target = target;
	}
	
	@Override
	public boolean isTracked(){
		return false;
	}
	
	@Override
	protected boolean isSkippable(){
		return true;
	}
	
	/**
	 * The first operation argument is expected to be a VersionedFile; if its content hash no
	 * longer matches target, the transaction aborts rather than confirming different content.
	 */
	@Override
	protected void doExecute(OperationContext operation)
			throws AbortException {
		VersionedFile fe = (VersionedFile) operation.getArguments()[0];
		if (fe.getCurrentVersion().getContent().getHash()
				.equals(target)) {
			fe.setConfirmed(true);
		} else {
			throw new AbortException();
		}
	}

	
	/**
	 * Requires COMMENT whatever the items are.
	 */
	@Override
	protected Permission[] getAccessLevels(Element2[] dhs){
		return new Permission[]{Permission.COMMENT};		
	}
	
	/**
	 * Uses the first existing element, cast to FileItem, and the first target location from the
	 * recorded state, so both arrays must be non-empty.
	 */
	@Override
	public void invoke(TaskDispatcher ib, AbstractRefRecord ek,
			Archiver ig) {
		TransactionRecord kn = getState();
		Element2[] dhs = kn.getExisting();
		KeyLocation location = kn.getTargets()[0];
		FileItem fr = (FileItem) dhs[0];
		
		ib.queueEdit(new ForwardingCallback(CommentTransaction.this,ig),target, fr.getOwner(), location, ek, ek.getLocator());
	}

	
	@Override
	public short getType() {
		return 157;
	}

	public CommentTransaction() {
	}

   /**
    * Read layout: the base fields, one count byte, then for each field an unsigned-short length,
    * an int id and the payload; the result is the base size plus one for the count byte.
    */
   @Override
   public int readFieldCount(ByteBuffer bb) {
     int tlvSize = super.readFieldCount(bb);
     byte cnt = bb.get();
     // cnt is a signed byte, so a count of 128 or more reads as negative and no fields are read.
     for (int i = 0; i < cnt; i++) {
       int nameLen = BufferCodec.readUnsignedShort(bb);
       int id = bb.getInt();
       int start = bb.position();
       switch (id) {
        // This is the id that writeFieldCount uses for target; any other id is kept through
        // addExtra.
        case 697508465:
          this.target = HashKey.read(bb);
          break;
       default:
         addExtra(bb, nameLen, id, tlvSize);
       }
       readExtra(bb, start, nameLen, id);
     }
     return tlvSize + 1;
   }

   @Override
   public int writeFieldCount(ByteBuffer bb) {
	   int tlvSize = super.writeFieldCount(bb);
     byte cnt = 0;
     int size = 0;
     // Reserves the count byte first so it can be filled in once the fields are known; target is
     // written only when non-null, and its length slot is patched after its bytes.
     int pos = reserveByte(bb);
     if (this.target != null) {
       cnt++;
       size = reserveLength(bb, 697508465);
       this.target.toBytes(bb);
       patchLength(bb, size);
     }
     writeCountedExtras(bb, cnt, pos, tlvSize);
     return tlvSize + 1;
   }
}
