/*
 * Byte sink that receives a country code, as CountryPayload delivers it.
 */
package app.ui;

public interface CountryHandler extends ByteSink {
	public abstract void setCountry(CountryCode country);
}
