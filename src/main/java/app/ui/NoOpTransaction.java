/*
 * Transaction type that carries no fields of its own: executing it always throws RuntimeException,
 * and serialization only passes through the superclass fields and any unknown extras.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NoOpTransaction extends Transaction {
	
	public short getType() {
		return 150;
	}
	
	public String getName() {
		return Messages.getString("Transaction.150");
	}
	
	protected void doExecute(OperationContext context) {
		throw new RuntimeException();
	}
	
	public NoOpTransaction() {}
	
	
	/**
	 * Every field read here goes to addExtra; the level returned is one above the superclass.
	 */
	public int readFieldCount(ByteBuffer buffer) {
		int count = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int len = BufferCodec.readUnsignedShort(buffer);
			int code = buffer.getInt();
			int start = buffer.position();
			switch(code) {
				default:
					addExtra(buffer, len, code, count);
					break;
			}
			readExtra(buffer, start, len, code);
		}
		return count + 1;
	}

	public int writeFieldCount(ByteBuffer buffer) {
		int base = super.writeFieldCount(buffer);
		byte count = 0;
		int countPos = reserveByte(buffer);
		writeCountedExtras(buffer, count, countPos, base); 
		return base + 1;
	}

	
}
