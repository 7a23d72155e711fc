/*
 * An untracked transaction that removes a folder's stored password unless the folder data still
 * accepts a given key. It captures the folder's owner pointer and the key at construction and
 * registers a NoOpPolicy for that pointer. doExecute then consults the folder through its
 * password-access argument. It has no serialized fields of its own.
 */
package app.ui;

import java.util.ArrayList;

public class ContractGuardOp extends Transaction {

	private KeyPair keyPair;
	private VersionedKey key;

	public ContractGuardOp(SharedFolder folder, VersionedKey key) {
		// The parent is given the session, the account owner and access-list entry 10 of the
		// session account.
		super(folder.getSession(), folder.getSession().getAccount().getOwner(),
				folder.getSession().getAccount().getAccessList().getEntry((byte)10));
		this.keyPair = folder.ownerPointer();
		this.key = key;
	}

	@Override
	protected boolean isTracked() {
		return false;
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		trackers.add(new NoOpPolicy(this, keyPair.getOwner(), keyPair.getElement()));
	}

	@Override
	protected void doExecute(OperationContext context) throws SilentAbortException  {
		PasswordAccess access = (PasswordAccess) context.getArguments()[0];
		try {
			// When checkPowerKey accepts the key, SilentAbortException ends the transaction
			// without removing anything. Otherwise the password for the pointer's element is
			// removed.
			if (((SharedFolder) access.getHost().getMeta(this.keyPair)).getFolderData().checkPowerKey(this.key)) {
				throw new SilentAbortException();
			}
			access.removePassword(this.keyPair.getElement());
		} catch (ElementException e) {
			// the folder could not be resolved: drop the password anyway
			access.removePassword(this.keyPair.getElement());
		}
	}

	@Override
	public short getType() {
		return 194;
	}

	public ContractGuardOp() {
	}

	/**
	 * No tags of its own exist, so every field read is kept as an extra.
	 */
	@Override
	public int readFieldCount(java.nio.ByteBuffer buf) {
		int c = super.readFieldCount(buf);
		byte count = buf.get();
		for (int i = 0; i < count; i++) {
			int type = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int end = buf.position();
			switch (fieldType) {
					default:
						{
							this.addExtra(buf, type, fieldType, c);
							this.readExtra(buf, end, type, fieldType);
							break;
						}
					}
			}
		return c + 1;
		}

	@Override
	public int writeFieldCount(java.nio.ByteBuffer buf) {
		int c = super.writeFieldCount(buf);
		writeCountedExtras(buf, (byte)0, this.reserveByte(buf), c);
		return c + 1;
	}
}
