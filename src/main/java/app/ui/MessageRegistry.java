package app.ui;

/**
 * Record factory for the message types handled here.
 */
public class MessageRegistry extends RecordFactory {
	
	public static void register() {
		registerFactory( new MessageRegistry() );
	}

	/**
	 * Creates the record for the type, or null if the type is not handled here.
	 */
	@Override
	public TypedMessage newRecord(short type) {
		switch( type ) {
		case 42:
			return new DeviceUserRecord();
		case 268:
			return new DeviceUnclaimOp();
		case 269:
			return new AddDeviceTask();
		case 270:
			return new SetFlagOperation();
		case 330:
			return new DeviceAccount2();
		case 362:
			return new DeviceUserRecord();
		default:
			return null;
		}
	}
}
