package app.ui;

/**
 * Waits for the country a request answers with.
 */
public class CountryFuture extends AbstractIndex<CountryCode> implements CountryHandler {

	@Override
	public void setCountry(CountryCode country) {
		super.setResult(country);
	}

	/** Waits for the country; an error or failure of the request is thrown unchecked. */
	public CountryCode getCountry() {
		return getUnchecked();
	}
}
