/*
 * Registers a record factory that returns WrongQuerySyntaxError for message type 2406 and null for
 * every other type.
 */
package app.ui;

public class SearchErrorRegistrar extends RecordFactory {
	
	public static void register() {
		RecordFactory.registerFactory(new SearchErrorRegistrar());
	}
	
	@Override
	public TypedMessage newRecord(short messageType) {
		if (messageType == 2406)
			return new WrongQuerySyntaxError();
		return null;
	}
}
