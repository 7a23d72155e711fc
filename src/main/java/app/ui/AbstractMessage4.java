package app.ui;

import java.nio.ByteBuffer;

/**
 * Base class of the routed messages the client sends to the management servers; they share the
 * management priority.
 */
public abstract class AbstractMessage4 extends AbstractRoutedMessage {

	@Override
	public byte getPriority() {
		return (byte) ServerType.MANAGEMENT.ordinal();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}
}
