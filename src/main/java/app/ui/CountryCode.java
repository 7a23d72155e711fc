/*
 * Value object for a region code that maps it to a currency and to a display name in
 * Messages.getCurrentLocale(). It serializes as a format byte followed by the code in
 * BufferCodec's putChars layout. getAllCountries builds one instance per ISO country code known to
 * Locale, ordered by NameComparator2.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class CountryCode
{
  private final String code;

  public CountryCode(final String code)
  {
    this.code = code;
  }

  public String getCode()
  {
    return code;
  }

  private final static Map<String, Continent> CONTINENT_BY_COUNTRY = new ContinentMap();

  private final static CountryCode SWITZERLAND = new CountryCode("CH");

  public final static CountryCode DEFAULT = SWITZERLAND;

  /**
   * Only CH and US or CA are told apart; every other code, including unknown ones, gets EUR.
   */
  public Currency getCurrency()
  {
    if(code.equals("CH"))
    {
      return Currency.CHF;
    }
    else if(code.equals("US") || code.equals("CA"))
    {
      return Currency.USD;
    }
    return Currency.EUR;
  }

  public String getDisplayName()
  {
    return code == null ? null : new Locale("", code).getDisplayCountry(Messages.getCurrentLocale());
  }

  public void toBytes(final ByteBuffer buf)
  {
    buf.put((byte) 0x01); // Version of serialization format
    BufferCodec.putChars(this.code, buf);
  }

  /**
   * The version byte is checked only by an assertion, so with assertions off any value is skipped.
   */
  public static CountryCode fromBytes(final ByteBuffer buf)
  {
    final byte version = buf.get();
    assert version == 0x01;

    return new CountryCode(BufferCodec.readChars(buf));
  }

  public static CountryCode[] getAllCountries()
  {
    final String[] ISOCountries = Locale.getISOCountries();
    final CountryCode[] result = new CountryCode[ISOCountries.length];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = new CountryCode(ISOCountries[i]);
    }

    Arrays.sort(result, new NameComparator2());


    return result;
  }

  public boolean equals(final Object obj) {
        return obj != null && ((CountryCode)obj).code.equals(this.code);
    }

    public int hashCode() {
        return this.code.hashCode();
    }

    /**
     * Returns the localized name, so a null code yields null.
     */
    public String toString() {
        return this.getDisplayName();
    }
}
