/*
 * Message of type 2978 that reports a transfer's progress. It holds the offset, byte counts, file
 * size, rate, retry and error counters, queue position, state, priority, connection flag, and
 * start and end times. readFieldCount decodes a counted list of fields after the superclass
 * fields, each prefixed by a size and a tag. It assigns known tags and skips others, so any field
 * that is absent keeps its previous value. writeFieldCount always emits all fourteen fields in its
 * own order, which readFieldCount accepts because it matches by tag, not by position.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TransferStatusRecord extends FlaggedMessage {
	private long offset;
	private int errorCount;
	private long bytesDone;
	private long bytesLeft;
	private long fileSize;
	private int queueIndex;
	private int maxRetries;
	private float rate;
	private boolean connected;
	private int state;
	private int attempts;
	private long endTime;
	private long startTime;
	private int priority;
	
	public TransferStatusRecord() { }

	@Override
	public short getType() { return TYPE; }
	
	public static final short TYPE = 2978;

	@Override
	public double getWeight() { return 0.1; }

	@Override
	public int readFieldCount(ByteBuffer in) {
		int pos = super.readFieldCount(in);
		
		// The field count is one signed byte. Each field is then an unsigned-short size, read
		// through BufferCodec, and a four-byte tag from getInt, followed by its value.
		byte fieldCount = in.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldSize = BufferCodec.readUnsignedShort(in);
			int fieldTag = in.getInt();
			// fpos marks where the value begins; finishField gets it with the declared size for
			// both known and skipped tags.
			int fpos = in.position();
			switch (fieldTag) {
			case OFFSET: offset = BufferCodec.readLong(in); break;
			case ERROR_COUNT: errorCount = BufferCodec.readIntAlt(in); break;
			case BYTES_DONE: bytesDone = BufferCodec.readLong(in); break;
			case BYTES_LEFT: bytesLeft = BufferCodec.readLong(in); break;
			case FILE_SIZE: fileSize = BufferCodec.readLong(in); break;
			case QUEUE_INDEX: queueIndex = BufferCodec.readIntAlt(in); break;
			case MAX_RETRIES: maxRetries = BufferCodec.readIntAlt(in); break;
			case RATE: rate = BufferCodec.readFloat(in); break;
			case CONNECTED: connected = BufferCodec.readBoolean(in); break;
			case STATE: state = BufferCodec.readIntAlt(in); break;
			case ATTEMPTS: attempts = BufferCodec.readIntAlt(in); break;
			case END_TIME: endTime = BufferCodec.readLong(in); break;
			case START_TIME: startTime = BufferCodec.readLong(in); break;
			case PRIORITY: priority = BufferCodec.readIntAlt(in); break;
			default:
				// Unknown tags go to skipField together with their declared size and the
				// superclass position.
				skipField(in, fieldSize, fieldTag, pos);
			}
			finishField(in, fpos, fieldSize, fieldTag);
		}
		
		// Both read and write return the superclass position plus one.
		return pos + 1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer out) {
		int pos = super.writeFieldCount(out);
		
		byte fieldCount = 0;
		// reserveLength returns a position that finishRecord later receives together with the
		// final field count.
		int sizePos = reserveLength(out);
		fieldCount++;
		// Every field follows the same beginField, value, endField sequence, and beginField
		// returns the start that endField needs.
		int fpos = beginField(out, PRIORITY);
		BufferCodec.putInt(priority, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, CONNECTED);
		BufferCodec.putBoolean(connected, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, START_TIME);
		BufferCodec.putLong(startTime, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, RATE);
		BufferCodec.putFloat(rate, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, FILE_SIZE);
		BufferCodec.putLong(fileSize, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, BYTES_LEFT);
		BufferCodec.putLong(bytesLeft, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, BYTES_DONE);
		BufferCodec.putLong(bytesDone, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, ERROR_COUNT);
		BufferCodec.putInt(errorCount, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, MAX_RETRIES);
		BufferCodec.putInt(maxRetries, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, ATTEMPTS);
		BufferCodec.putInt(attempts, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, QUEUE_INDEX);
		BufferCodec.putInt(queueIndex, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, STATE);
		BufferCodec.putInt(state, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, END_TIME);
		BufferCodec.putLong(endTime, out);
		endField(out, fpos);
		
		fieldCount++;
		fpos = beginField(out, OFFSET);
		BufferCodec.putLong(offset, out);
		endField(out, fpos);
		
		// By this point fieldCount is 14, since every field is written unconditionally.
		finishRecord(out, fieldCount, sizePos, pos);
		return pos + 1;
	}
	
	/**
	 * Tags are 32-bit identifiers that must stay distinct for the switch in readFieldCount.
	 * Changing one stops records written with the old value from being read into that field.
	 */
	private static final int OFFSET = 3599307;
	private static final int RATE = 813125337;
	private static final int BYTES_DONE = -1157727943;
	private static final int BYTES_LEFT = -452170182;
	private static final int FILE_SIZE = -735564899;
	private static final int CONNECTED = -579210487;
	private static final int ATTEMPTS = -934964668;
	private static final int ERROR_COUNT = 1177533677;
	private static final int MAX_RETRIES = -355566527;
	private static final int QUEUE_INDEX = 1365693472;
	private static final int STATE = 109757585;
	private static final int END_TIME = -1514046869;
	private static final int START_TIME = -1992012396;
	private static final int PRIORITY = -1248221408;
}
