/*
 * Registers with RecordFactory and builds a new record object for each of three type codes.
 */
package app.ui;

/**
 * Type code factory for 1215 to 1217 only; every other code yields null.
 */
public class ExtraMessageFactory extends RecordFactory
{
	public static void register()
	{
		RecordFactory.registerFactory(new ExtraMessageFactory());
	}

	@Override
	public TypedMessage newRecord(short type)
	{
		switch(type)
                {
                    case 1215:
                        return new UploadBatch();
                    case 1216: 
                        return new UploadItem2();
                    case 1217:
                        return new KeyRange();
                }
		// Every code that MessageFactory2 maps also returns null here.
		return null;
	}
}
