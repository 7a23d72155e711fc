package app.ui;

import java.nio.ByteBuffer;

/**
 * Base class of the routed messages of the content channel; they share the content priority.
 */
public abstract class ContentRecord extends AbstractRoutedMessage {

	@Override
	public byte getPriority() {
		return (byte) ServerType.CONTENT.ordinal();
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}
}
