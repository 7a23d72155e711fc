/*
 * Transaction of type 268 that stores a private key and a byte blob as credentials on a room. It
 * looks up the room's access-list records of type 40 and either creates a DeviceUserRecord and
 * adds it to the access list, or updates the single one that exists. OwnerTargetOp, registered in
 * addTrackers, locks the type-40 records under the room's entry as targets. The key, blob and
 * cache key are not serialized fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class StorageBlockOp extends Transaction {
	
	private PrivateKey tree;
	private ByteBlob2 fileKey;
	private KeyPair cacheKey;
	private TypedRecordFilter targetOp;
	
	public StorageBlockOp(Room room, PrivateKey tree, ByteBlob2 fileKey) {
		super(room);
		this.tree = tree;
		this.fileKey = fileKey;
		// The filter covers only records of type 40 directly under the room's entry, since it is
		// not recursive.
		this.targetOp = new OwnerTargetOp(this, room.getEntry(), false, (byte) 40);
	}

	/**
	 * Null until doExecute has run, then the owner pointer of the created or updated record.
	 */
	public KeyPair getCacheKey() {
		return cacheKey;
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> targetOps) {
		super.addTrackers(targetOps);
		targetOps.add(targetOp);
		
	}
	
	@Override
	protected void doExecute(OperationContext ctx) {
		final Room domain = (Room) ctx.getArguments()[0];
		List creds;
		try {
			creds = domain.getAccessList().collect(ctx, domain, domain.getOwner(),	(byte) 40);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the transaction is aborted.
			Thread.currentThread().interrupt();
			throw new AbortException(e);
		}
		// With no credentials yet, a new record is created, registered as created and added to the
		// room's access list.
		if (creds.size() == 0) {
			DeviceUserRecord cred = new DeviceUserRecord(domain, tree, fileKey);
			this.cacheKey = cred.ownerPointer();
			assert cacheKey.getElement().matchesType((byte) 40);
			ctx.addCreated(cred);
			domain.getAccessList().addEntry(this.cacheKey.getElement());
		} else {
			// At most one credential record per room is expected, and it is updated in place.
			assert creds.size() == 1;
			DeviceUserRecord cred = (DeviceUserRecord) creds.get(0);
			cacheKey = cred.ownerPointer();
			cred.setCredentials(tree, fileKey);
		}
	}

	@Override
	public short getType() {
		return 268;
	}

	public StorageBlockOp() {
	}
	
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fields = super.readFieldCount(buffer);
		
		int headerSize = buffer.get();
		for(int i=0;i<headerSize;i++) {
			int len = BufferCodec.readUnsignedShort(buffer);
            int fieldId = buffer.getInt();
			int pos = buffer.position();
			switch(fieldId) {
			
			default:
				// Every field is unknown to this class and is kept as an extra.
				addExtra(buffer, len, fieldId, fields);
                readExtra(buffer, pos, len, fieldId);
                continue;
			}
		}
		return fields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fields = super.writeFieldCount(buffer);
		writeCountedExtras(buffer, (byte) 0, reserveByte(buffer), fields);
		return fields + 1;
	}


}
