/*
 * Message record that serializes three optional strings, an int and two optional AccessProvider
 * markers. It creates MarkerEntry messages from legacy input and recognizes a failure message by
 * peeking at its type code. Its initialize hook, triggered by MarkerEntry.process, replaces the
 * held MarkerEntry with a new one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MarkedRecord extends BaseElement implements Initializable  { 
	private AccessProvider endMarker;// zzzSignatureEndMarker
	private AccessProvider startMarker;// aaaSignatureStartMarker
	private String string3;
	private String string1;
	private String string2;
	private int int4;
	private MarkerEntry entry;

	@Override
	public byte getType() {
		return 42;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}
	

	public MarkedRecord(String string1, String string2, String string3, int int4, AccessProvider endMarker) {
		this.string1 = string1;
		this.string2 = string2;
		this.string3 = string3;
		this.int4 = int4;
		this.startMarker = endMarker.duplicate();
		this.endMarker = startMarker;
	}

	@ Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		return new MarkerEntry( buffer );
	}

	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		// Absolute getShort reads the type code without moving the position, so either branch
		// still parses from the start of the message.
		short typeCode = buffer.getShort(buffer.position());
		if (typeCode == 2401) {
			return new FailureMessage(buffer);
		} else {
			return super.readDestination(buffer);
		}
	}
	
	@ Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void initialize() {
		entry = new MarkerEntry();
	}
	
	@Override
	public void toBytes( ByteBuffer buffer ) {
		super.toBytes( buffer );
		assert buffer != null;
		// Each optional value is preceded by a 0 byte when null or a 1 byte when present. The
		// order is start marker, int4, string1, string2, string3, end marker, and a reader must
		// follow it exactly.
		if ( startMarker == null )
			buffer.put( (byte) 0 );
		else {
			buffer.put( (byte) 1 );
			startMarker.toBytes( buffer );
		}
		BufferCodec.putInt( int4, buffer );
	
		if ( string1 == null )
			buffer.put( (byte) 0 );
		else {
			buffer.put( (byte) 1 );
			BufferCodec.putChars( string1, buffer );
		}
		if ( string2 == null )
			buffer.put( (byte) 0 );
		else {
			buffer.put( (byte) 1 );
			BufferCodec.putChars( string2, buffer );
		}
		if ( string3 == null )
			buffer.put( (byte) 0 );
		else {
			buffer.put( (byte) 1 );
			BufferCodec.putChars( string3, buffer );
		}
		if ( endMarker == null )
			buffer.put( (byte) 0 );
		else {
			buffer.put( (byte) 1 );
			endMarker.toBytes( buffer );
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
		result += "\t\tint4: " + int4 + "\n";
		result += "\t\tstring1: " + string1 + "\n";
		result += "\t\tstring2: " + string2 + "\n";
		result += "\t\tstring3: " + string3 + "\n";
		result += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
		return result;
	}

}
