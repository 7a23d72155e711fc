/*
 * Waits for a CountryCode delivered by the CountryHandler callback: setCountry stores it with
 * setResult, and awaitCountryCode reads it back through awaitResult, wrapping any
 * SerializableException in a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class CountryCodeFuture extends AbstractIndex implements CountryHandler {
  public CountryCodeFuture() {
  }

  public CountryCode awaitCountryCode(int timeout) throws TimeoutException {
    try {
      return (CountryCode) super.awaitResult(timeout);
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Uses timeout 0; a timeout surfaces as a RuntimeException.
   */
  public CountryCode getCountryCode() {
    try {
      return awaitCountryCode(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setCountry(CountryCode country) {
    super.setResult(country);
  }
}
