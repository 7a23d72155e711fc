/*
 * Plain message with wire type 13 holding an optional byte array, which process hands to a bytes
 * listener. The wire form is a presence byte, then a packed length and the raw bytes; the buffer
 * constructor and toBytes follow the same order.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BlockConfirmationBytesMessage extends BaseMessage {
	
	private byte[] data;
	
	public BlockConfirmationBytesMessage(byte[] data) {
		this.data = data;
	}
	
	@Override
	public void process(Object handler) {
		((BytesListener) handler).onBytes(data);
	}

	@Override
	public byte getType() {
		return 13;
	}
	
	public BlockConfirmationBytesMessage(ByteBuffer in) {
		super(in);
		assert in != null;

		// variable
		if (in.get() == 0) {
			data = null;
		} else {
			data = new byte[readLength(in)];
			in.get(data);
		}

	}
	
	/**
	 * Rejects negative lengths and any length above the bytes left before the array is allocated;
	 * for example, length 300 with 40 bytes remaining throws BufferUnderflowException.
	 */
	private static int readLength(ByteBuffer in) {
		int length = BufferCodec.readPackedInt(in);
		if (length < 0 || length > in.remaining()) {
			throw new BufferUnderflowException();
		}
		return length;
	}
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		// variable
		if (data == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			BufferCodec.putPackedInt(data.length, out);
			out.put(data);
		}

	}
	
    @Override
    public String toString() {
        String s = super.toString();
		// Concatenating a byte array prints its type and identity hash, not its contents.
		s += "\t\tbyte0: " + data + "\n";
		return s;
    }

}
