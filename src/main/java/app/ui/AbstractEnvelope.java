package app.ui;

import java.nio.ByteBuffer;

/**
 * Base class for routed messages whose legacy message is read
 * through the message factory.
 */
public abstract class AbstractEnvelope extends AbstractRoutedMessage {

	/**
	 * Creates an empty message.
	 */
	public AbstractEnvelope() {
		super();
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer bb) {
		// Any buffer content that is not an AbstractProcessableMessage fails this cast with
		// ClassCastException.
		return (AbstractProcessableMessage) PacketFactory2.parse(bb);
	}
	
	@Override
	public byte getPriority() {
		// Every envelope uses the factory's single priority, whatever its subclass.
		return PacketFactory2.deviceTypeCode;
	}

	/**
	 * Reads the message from the given buffer.
	 * @param bb
	 */
	public AbstractEnvelope(ByteBuffer bb) {
		super(bb);
	}
	
	
	/**
	 * Write the data to the given buffer
	 * @param bb
	 */
	public void toBytes(ByteBuffer bb) {
		// Adds no data of its own, so it writes exactly what the superclass writes.
		super.toBytes(bb);
	}
}
