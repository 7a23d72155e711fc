/*
 * Message of type 37 carrying an optional private key, public key and machine id, which process
 * delivers to a ResultListener2. Each field is serialized as a presence byte, 0 for null and 1
 * otherwise, followed by its value. The order is private key, public key, then machine id. The
 * buffer constructor reads that same order after the superclass part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyPairMessage extends AbstractMessage3 {

	private PrivateKey privateKey;
	private PublicKey publicKey;
	private MachineId machineId;

	public KeyPairMessage(PrivateKey privateKey,
			PublicKey publicKey, MachineId machineId) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
		this.machineId = machineId;
	}

	/**
	 * The target must be a ResultListener2, or the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((ResultListener2) target).onResult(privateKey, publicKey, machineId);
	}

	@Override
	public byte getType() {
		return 37;
	}

	/**
	 * Constructor intended for deserialization.
	 * 
	 * @param buffer
	 *            the buffer to read this object from.
	 */
	public KeyPairMessage(ByteBuffer buffer) {
		super(buffer);

		assert (buffer != null);

		// Any nonzero presence byte counts as present, although toBytes writes only 0 or 1.
		if (buffer.get() == 0) {
			this.privateKey = null;
		} else {
			this.privateKey = PrivateKey.read(buffer);
		}

		if (buffer.get() == 0) {
			this.publicKey = null;
		} else {
			this.publicKey = PublicKey.read(buffer);
		}

		if (buffer.get() == 0) {
			this.machineId = null;
		} else {
			this.machineId = MachineId.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		// The superclass part goes first, matching the buffer constructor, which calls
		// super(buffer) before reading the fields.
		super.toBytes(buffer);

		assert (buffer != null);

		if (privateKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			privateKey.toBytes(buffer);
		}

		if (publicKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			publicKey.toBytes(buffer);
		}

		if (machineId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			machineId.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		// Each field is appended on its own tab-indented line after the superclass text.
		String result = super.toString();
		result += "\t\tasymmetricprivatekey0: " + privateKey + "\n";
		result += "\t\tasymmetricpublickey1: " + publicKey + "\n";
		result += "\t\tmachineid2: " + machineId + "\n";
		return result;
	}
}
