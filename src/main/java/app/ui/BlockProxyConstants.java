/*
 * Holds the block proxy's server type as a byte.
 */
package app.ui;

public class BlockProxyConstants {
	/**
	 * Taken from the enum ordinal, so reordering the ServerType constants changes this value.
	 */
	public static final byte blockProxyType = (byte)ServerType.BLOCKPROXY.ordinal();

}
