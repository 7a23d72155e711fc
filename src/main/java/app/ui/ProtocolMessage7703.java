/*
 * Message type whose getType returns 7703; its optional reference handling comes from
 * OptionalRefMessage.
 */
package app.ui;

public class ProtocolMessage7703 extends OptionalRefMessage {
	@Override
	public short getType() {
		return 7703;
	}
}
