package app.ui;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates empty records from their wire type codes. Each factory registers itself once; a type
 * code is resolved by the first registered factory that knows it. The registered factories also
 * name the errors the servers answer with.
 */
public abstract class RecordFactory {

	private static final CopyOnWriteArrayList<RecordFactory> factories = new CopyOnWriteArrayList<>();

	private static final MessageRegistry2 errors = new MessageRegistry2();

	/** Returns a new, empty record of the type, or null when this factory doesn't know it. */
	public abstract TypedMessage newRecord(short type);

	public static void registerFactory(RecordFactory factory) {
		factories.add(factory);
		errors.addHandler(factory);
	}

	public static TypedMessage createRecord(short type) {
		for (RecordFactory factory : factories) {
			TypedMessage record = factory.newRecord(type);
			if (record != null)
				return record;
		}
		throw new IllegalArgumentException("No record registered for type " + type);
	}

	/** Reads a record whose type short starts at the buffer's position. */
	@SuppressWarnings("unchecked")
	public static <T> T deserialize(ByteBuffer in) {
		TypedMessage record = createRecord(in.getShort(in.position()));
		record.readPayload(in);
		return (T) record;
	}
}
