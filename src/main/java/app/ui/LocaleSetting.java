/*
 * Persisted setting holding a locale name, with record type 2507. Outside macOS and when the
 * verbose flag is off, getLocale resolves the name to a supported locale and writes the resolved
 * name back; getLocaleIndex and getLanguageCode build on getLocale. The field methods store the
 * name as one optional marker-tagged field and pass unknown fields through the extras mechanism.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Locale;

public final class LocaleSetting extends AbstractRecord2
{
    private String localeName; 
    
    /**
     * Returns the locale used in this setting
     * @return the value
     */
    public Locale getLocale()
    {
        if(!LocaleUtils.isMac() && !BuildFlags.verboseFlag) {
            String language;
            if(localeName != null) {
                // Only the language part is kept, so "de_AT" becomes "de"; a null name falls back
                // to the user locale's language.
                language = localeName.split("_")[0];
            } else {
                language = LocaleUtils.getUserLocale().getLanguage();
            }
            // findLocale returns the first SUPPORTED_LOCALES_B entry with that language, or
            // ENGLISH if none matches, so "xx" resolves to English.
            Locale locale = findLocale(language);
            // remember choice
            localeName = locale.toString();
            return locale;
        }
        return LocaleUtils.getUserLocale();
    }
    
    private Locale findLocale(String language)
	{
		for (Locale locale : LocaleConstants.SUPPORTED_LOCALES_B) {
			if (locale.getLanguage().equals(language)) {
				return locale;
			}
		}
		return LocaleConstants.ENGLISH;
	}

	public String getLanguageCode() {
    	return LocaleConstants.ALL_LOCALES[getLocaleIndex()].getLanguage();
    }
    
    public byte getLocaleIndex()
    {
        return LocaleUtils.getLocaleIndex(getLocale());
    }
    
    /**
     * Sets the locale used in this setting.
     * @param value 
     *      the locale code string
     */
    public void setLocale(String value)
    {
    	localeName = value;
    }
    
    @Override
    public short getType()
    {
        return 2507;
    }
    @Override
    public int readFieldCount(ByteBuffer buffer)
    {
        int result = super.readFieldCount(buffer);
        int fieldcount = buffer.get();
        for(int n = 0; n < fieldcount; n++) {
            // Each field starts with an unsigned-short length and an int marker; readExtra then
            // gets the field's start offset and length whether or not the marker was known.
            int len = BufferCodec.readUnsignedShort(buffer);
            int marker = buffer.getInt();
            int offset = buffer.position();
            switch(marker)
            {
            case -1097462182:
            	localeName = BufferCodec.readChars(buffer);
            	break;
            default:
                addExtra(buffer, len, marker, result);
            }
            readExtra(buffer, offset, len, marker);
        }
        result = result + 1;
        return result;
    }
    
    @Override
    public int writeFieldCount(ByteBuffer buffer)
    {
        int result = super.writeFieldCount(buffer);
        byte fieldcount = 0;
        // The count byte is reserved first and filled in by writeCountedExtras, so a null name
        // writes no field and leaves the count at the extras alone.
        int originalPos = reserveByte(buffer);
        if(null != localeName)
        {
            fieldcount = (byte)(fieldcount + 1);
            int location = reserveLength(buffer, -1097462182);
            BufferCodec.putChars(localeName, buffer);
            patchLength(buffer, location);
        }
        writeCountedExtras(buffer, fieldcount, originalPos, result);
        result = result + 1;
        return result;
    }
}
