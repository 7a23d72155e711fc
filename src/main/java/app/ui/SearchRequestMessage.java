/*
 * A search request of type 2 that carries the query, the start node, a kind byte, paging values,
 * per-list flags and a hidden-entries switch. It is not bound to a partition. As its own
 * SearchAnswerHandler, it keeps the answer it receives as a SearchAnswerMessage. The buffer
 * constructor must read fields in exactly the order toBytes writes them: flags, includeHidden,
 * kind, node, offset, count, then query.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SearchRequestMessage extends AbstractRequestMessage implements SearchAnswerHandler {
	private ElementKey node;
	private String query;
	private byte kind;
	private int offset;
	private int count;
	private boolean[] flags;
	private boolean includeHidden;
	/**
	 * Set only by handleAnswer and null until an answer arrives.
	 */
	private SearchAnswerMessage answer;


	public SearchRequestMessage(ElementKey node, String query, byte kind, int offset,
			int count, boolean[] flags, boolean includeHidden) {
		this.node = node;
		this.query = query;
		this.kind = kind;
		this.offset = offset;
		this.count = count;
		this.flags = flags;
		this.includeHidden = includeHidden;
	}

	
	@Override
	public byte getType() {
		return 2;
	}
	

	@Override
	public final boolean hasFixedPartition() { return false; }
	
	/**
	 * Wraps the table in a new message each time, so a later answer replaces an earlier one.
	 */
	@Override
	public void handleAnswer(GroupTable answer2) {
		answer = new SearchAnswerMessage(answer2);
	}

	public String getQuery() {
		return query;
	}

	/** For each result list of the answer, whether it is asked for. */
	public boolean[] getFlags() {
		return flags;
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	public SearchRequestMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		//flags
		if (buffer.get() == 0) {
			flags = null;
			} else {
				//flags
				int len2 = BufferCodec.readPackedInt(buffer);
				// A negative length, or one larger than the bytes left, is rejected before
				// allocating. For example, a length of 10 with 3 bytes remaining throws
				// BufferUnderflowException.
				if (len2 < 0 || len2 > buffer.remaining()) {
					throw new BufferUnderflowException();
				}
				flags = new boolean[len2];
				for (int i = 0; i < len2; i++) {
					boolean value;
					value = BufferCodec.readBoolean(buffer);
					flags[i] = value;
					}
				}
		//includeHidden
		includeHidden = BufferCodec.readBoolean(buffer);
		//kind
		kind = BufferCodec.readByte(buffer);
		//node
		if (buffer.get() == 0) {
			node = null;
			} else {
				//node
				node = ElementKey.readKey(buffer);
				}
		//offset
		offset = BufferCodec.readIntAlt(buffer);
		//count
		count = BufferCodec.readIntAlt(buffer);
		//query
		if (buffer.get() == 0) {
			query = null;
			} else {
				//query
				query = BufferCodec.readChars(buffer);
				}
	}
	
	/**
	 * Field order here defines the wire layout and must stay in step with the ByteBuffer
	 * constructor.
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		//flags
		if (flags == null) {
			buffer.put((byte) 0);
			} else {
				//flags
				buffer.put((byte) 1);
				BufferCodec.putPackedInt(flags.length, buffer);
				boolean[] values = flags;
				for (boolean value : values) {
					BufferCodec.putBoolean(value, buffer);
					}
				}
		//includeHidden
		BufferCodec.putBoolean(includeHidden, buffer);
		//kind
		BufferCodec.putByte(kind, buffer);
		//node
		if (node == null) {
			buffer.put((byte) 0);
			} else {
				//node
				buffer.put((byte) 1);
				node.toBytes(buffer);
				}
		//offset
		BufferCodec.putInt(offset, buffer);
		//count
		BufferCodec.putInt(count, buffer);
		//query
		if (query == null) {
			buffer.put((byte) 0);
			} else {
				//query
				buffer.put((byte) 1);
				BufferCodec.putChars(query, buffer);
				}
	}
	

	@Override
	public String toString() {
		String result = super.toString();
	if (flags != null) {
		result += "\t\tboolean[" + flags.length + "]:\n";
		for (boolean v  : flags) {
			result += "\t\t\tvar2: " + v + "\n";
		}
	}
		result += "\t\tboolean7: " + includeHidden + "\n";
		result += "\t\tbyte3: " + kind + "\n";
		result += "\t\telementkey1: " + node + "\n";
		result += "\t\tint4: " + offset + "\n";
		result += "\t\tint5: " + count + "\n";
		result += "\t\tstring2: " + query + "\n";
		return result;
	}
}
