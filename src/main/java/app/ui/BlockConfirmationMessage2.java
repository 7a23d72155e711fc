/*
 * Routed piece message with wire type 12 carrying an array of block headers for one piece,
 * partitioned by the piece hash. toBytes writes the base fields, then an optional counted header
 * array, then an optional piece hash. The static read parses the same sequence after skipping one
 * byte. Its legacy form is a bytes message, and onBytes stores a new one wrapping the payload it
 * receives.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BlockConfirmationMessage2 extends AbstractPieceMessage implements BytesListener {
	
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
		return new BlockConfirmationBytesMessage(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		return super.readDestination(buf);
	}
	
	/**
	 * Set only by onBytes and not written by toBytes.
	 */
	private BlockConfirmationBytesMessage bytesPayload;
	private BlockHeader[] confirmations;
	private PieceHash pieceId;
	
	public BlockConfirmationMessage2(PieceHash pieceId, BlockHeader[] confirmations) {
		this.pieceId = pieceId;
		this.confirmations = confirmations;
	}
	
	@Override
	public byte getType() {
		return 12;
	}

	@Override
	public final boolean hasFixedPartition() {
		return true;
	}
	
	@Override
	public void onBytes(byte[] payload) {
		this.bytesPayload = new BlockConfirmationBytesMessage(payload);
	}
	
	@Override
	public PartitioningKey getPartitioningKey() {
		return new PartitioningKey(pieceId);
	}
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		// array
		if (this.confirmations == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			BufferCodec.putPackedInt(this.confirmations.length, out);
			for (BlockHeader element : this.confirmations) {
				element.toBytes(out);
			}
		}

		// variable size: 1
		if (this.pieceId == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			pieceId.toBytes(out);
		}
		
	}
	
	/** Reads the layout toBytes writes, from the type byte on. */
	public static BlockConfirmationMessage2 read(ByteBuffer in) {
		// Skips the type byte, then reads the header array before the piece hash, matching the
		// order toBytes uses.
		in.get();
		BlockHeader[] confirmations = MetaReply.readOptional(in, b -> {
			int count = BufferCodec.readPackedInt(b);
			// Caps the count at the bytes remaining and rejects negative counts before allocating;
			// for example, a count of 40 with 10 bytes left throws BufferUnderflowException.
			if (count < 0 || count > b.remaining())
				throw new BufferUnderflowException();
			BlockHeader[] headers = new BlockHeader[count];
			for (int i = 0; i < headers.length; i++)
				headers[i] = BlockHeader.read(b);
			return headers;
		});
		// The constructor takes the piece hash first, so the headers parsed above are passed as
		// the second argument.
		return new BlockConfirmationMessage2(MetaReply.readOptional(in, PieceHash::read), confirmations);
	}

	public PieceHash getPieceId() {
		return pieceId;
	}

	public BlockHeader[] getConfirmations() {
		return confirmations;
	}

	@Override
	public String toString() {
        String s = super.toString();

        if (this.confirmations != null) {
	        s += "\t\tBlockConfirmation" + "[" + this.confirmations.length + "]" + ":" + "\n";
	        for (BlockHeader element : this.confirmations) {
	            s += "\t\t\tvar2: " + element + "\n";
	        }
        }
        
		s += "\t\tpieceid1: " + pieceId + "\n";
		return s;
    }
	
}
