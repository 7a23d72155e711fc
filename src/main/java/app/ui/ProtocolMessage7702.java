/*
 * Message type whose getType returns 7702; its optional reference handling comes from
 * OptionalRefMessage.
 */
package app.ui;

public class ProtocolMessage7702 extends OptionalRefMessage {
	@Override
	public short getType() {
		return 7702;
	}
}
