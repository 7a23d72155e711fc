package app.ui;

import java.nio.ByteBuffer;

/**
 * Message with a destination and the routing information written to the packet header.
 */
public abstract class AbstractRoutedMessage extends BaseMessage3 {

	protected SerializableException destination;

	public AbstractRoutedMessage() {
	}	

	public AbstractRoutedMessage(ByteBuffer in) {
		super( in );
	}

	public void setDestination(ChainedIOException destination) {
		setDestination( SerializableException.wrap(destination) );
	}

	public void setDestination(SerializableException destination) {
		this.destination = destination;
	}

	/**
	 * An error or a failure answering this request is kept as its destination, the way a request
	 * keeps its reply.
	 */
	public void onError(SerializableException error) {
		setDestination(error);
	}

	public void onFailure(ChainedIOException failure) {
		setDestination(failure);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}

	public abstract PartitioningKey getPartitioningKey();

	@Override
	public String toString() {
		return getClass().getName();
	}

	/**
	 * Also decides whether the signature flag is set in the packet header.
	 */
	public abstract boolean hasFixedPartition();

	/**
	 * Priority byte written to the packet header.
	 */
	public abstract byte getPriority();
	
	public boolean isSequenced() {
		return hasFixedPartition();
	}

	/**
	 * Not supported by default.
	 */
	public AbstractProcessableMessage createLegacyMessage(ByteBuffer reader) {
		throw new RuntimeException( "you should have used the legacy factory for " + getClass().getSimpleName() );
	}

	/**
	 * Reads the destination from the buffer.
	 */
	public SerializableException readDestination(ByteBuffer out) {
		return SerializableException.deserialize(out);
	}

	public boolean hasMore() {
		return false;
	}

	public boolean hasExtraFlag() {
		return false;
	}

}
