/*
 * Record factory for three message types; register installs a new instance with RecordFactory.
 */
package app.ui;

public class MessageRegistry3 extends RecordFactory
{

    public MessageRegistry3()
    {
    }

    @Override
    public TypedMessage newRecord(short type)
    {
        TypedMessage result = null;
        // Types 5000, 5001 and 307 give fresh empty messages, and any other type returns null.
        switch (type)
        {
        case 5000: 
            result = new UploadItem();
            break;

        case 5001: 
            result = new UploadListMessage();
            break;

        case 307: 
            result = new FileListingData();
            break;
        }
        return result;
    }

    public static void register()
    {
        RecordFactory.registerFactory(new MessageRegistry3());
    }
}
