package app.ui;

/**
 * Creates the core records kept in the local store (settings, paths, identifiers) from their type codes;
 * registered before the store is opened so stored settings can be read back.
 * Unknown types yield null.
 */
public class CoreRecordFactory extends RecordFactory {
	public static void register() {
		RecordFactory.registerFactory(new CoreRecordFactory());
	}

	@Override
	public TypedMessage newRecord(short type) {
		switch (type) {
		case 2504:
			return new TransferSettings();
		case 2505:
			return new NetworkSettings();
		case 2506:
			return new ElementListRecord();
		case 2507:
			return new LocaleSetting();
		case 2508:
			return new StoreSettings();
		case 2512:
			return new SocketSettings();
		case 2513:
			return new UpdateSettings();
		case 2514:
			return new OverlaySettings();
		case 2515:
			return new ThumbnailSettings();
		case 2600:
			return new Identifier();
		case 2601:
			return new Container2();
		case 2702:
			return new Path();
		case 2801:
			return new EventTimeline();
		case 6521:
			return new EncodedAttribute();
		}
		return null;
	}
}
