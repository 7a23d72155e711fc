/*
 * Message type whose getType returns 7701; its optional reference handling comes from
 * OptionalRefMessage.
 */
package app.ui;

public class ProtocolMessage7701 extends OptionalRefMessage {
	@Override
	public short getType() {
		return 7701;
	}
}
