package app.ui;

/**
 * Wire priority byte, derived from enum order.
 */
public class MessageTypes2 {

	/**
	 * Reordering ServerType changes this byte on the wire.
	 */
	public static final byte NOTIFICATION_TYPE = (byte) ServerType.NOTIFICATION
			.ordinal();
}
