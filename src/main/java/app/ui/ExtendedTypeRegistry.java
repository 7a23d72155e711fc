/*
 * Maps type -1 and -2 to fresh exceptions; anything else returns null so lookup moves on.
 */
package app.ui;

public class ExtendedTypeRegistry extends MessageTypeChain {

	@Override
	protected SerializableException findType(short type) {
		switch (type) {
		case -1:
			return new SerializableException();
		case -2:
			return new ReservedTypeException();
		}
		return null;
	}
}
