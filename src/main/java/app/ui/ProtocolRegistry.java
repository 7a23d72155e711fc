/*
 * Registers a record factory that builds a SessionRecord for type 4110 and returns null for any
 * other type.
 */
package app.ui;

public class ProtocolRegistry extends RecordFactory {
	public static void register() {
		RecordFactory.registerFactory(new ProtocolRegistry());
	}

	@Override
	public TypedMessage newRecord(short type) {
		switch (type) {
		case 4110:
			return new SessionRecord();
		}
		return null;
	}
}
