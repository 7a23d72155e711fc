package app.ui;

/**
 * A message type registry for the message types of this package.
 */
public class ObjectFactory2 extends RecordFactory  {

    /**
     * Register this factory to the generic payload factory.
     */
    public static void register() {
        RecordFactory.registerFactory(new ObjectFactory2());
    }

    @Override
    public TypedMessage newRecord(short type) {
        switch (type) {
        case 4100: return new SettingsMessage();
        case 4122: return new FolderListMessage();
        case 4133: return new BackupListMessage();
        default: return null;
        }
    }
    
}
