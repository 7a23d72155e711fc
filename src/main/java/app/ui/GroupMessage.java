/*
 * Serializable exception that always reports the same fixed type code.
 */
package app.ui;

public class GroupMessage extends SerializableException {
	@Override
	public short getType() {
		return 7708;
	}

}
