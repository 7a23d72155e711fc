/*
 * Plain message with wire type 11 holding an optional byte array, which process passes to a byte
 * consumer. It is encoded as a presence byte, a packed length and the raw bytes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PieceBytesMessage extends BaseMessage {
	
	private byte[] data;
	
	public PieceBytesMessage(byte[] data) {
		this.data = data;
	}
	
	@Override
	public void process(Object handler) {
		((ByteConsumer) handler).consume(data);
	}

	@Override
	public byte getType() {
		return 11;
	}
	
	public PieceBytesMessage(ByteBuffer in) {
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
	
	private static int readLength(ByteBuffer in) {
		int length = BufferCodec.readPackedInt(in);
		// Bounds the decoded length by the bytes left, so a length of 500 with 20 remaining throws
		// BufferUnderflowException before any array is allocated.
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
		// This prints the array's type and identity hash, not its bytes.
		s += "\t\tbyte0: " + data + "\n";
		return s;
    }

}
