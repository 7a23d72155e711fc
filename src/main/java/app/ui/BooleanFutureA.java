/*
 * Waits for a boolean delivered through the EnabledHandler callback: setEnabled stores the value
 * with setResult, and awaitBoolean reads it back through awaitResult and casts it to Boolean.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class BooleanFutureA extends AbstractIndex implements EnabledHandler {
  public BooleanFutureA() {
  }

  public Boolean awaitBoolean(int timeout) throws TimeoutException {
    try {
      return (Boolean) super.awaitResult(timeout);
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Passes timeout 0 to awaitBoolean and turns a TimeoutException into a RuntimeException.
   */
  public boolean getBoolean() {
    try {
      return awaitBoolean(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setResult(enabled);
  }
}
