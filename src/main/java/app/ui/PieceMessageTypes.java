/*
 * Priority code for piece messages: the PIECE server type's ordinal as a byte.
 */
package app.ui;

public class PieceMessageTypes {
	
	public static final byte PIECE_TYPE_CODE = (byte) ServerType.PIECE.ordinal();

}
