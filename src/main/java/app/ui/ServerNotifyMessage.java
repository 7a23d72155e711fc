/*
 * Message of type 27 whose processing casts the handler to UiInChannel and calls its server-notify
 * callback; reading, writing and string form come from the superclass unchanged.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Message that notifies the client; processed by the receiving channel.
 */
public class ServerNotifyMessage  extends AbstractPayload {

	public ServerNotifyMessage() {
	}

	@Override
	public void process( Object handler ) {
		((UiInChannel) handler).onServerNotifyPing();
	}

	@Override
	public byte getType() {
		return 27;
	}

	public ServerNotifyMessage(ByteBuffer in) {
		super( in );
		assert in != null;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
