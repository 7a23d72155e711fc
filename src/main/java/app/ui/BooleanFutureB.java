/*
 * Waits for a boolean delivered through the SelectedHandler callback: setSelected stores the value
 * with setResult, and awaitBooleanB reads it back through awaitResult and casts it to Boolean.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class BooleanFutureB extends AbstractIndex implements SelectedHandler {
  public BooleanFutureB() {

  }

  public Boolean awaitBooleanB(int timeout) throws TimeoutException {
    try {
      return (Boolean) super.awaitResult(timeout);
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Passes timeout 0 to awaitBooleanB and turns a TimeoutException into a RuntimeException.
   */
  public boolean getBooleanB() {
    try {
      return awaitBooleanB(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setSelected(boolean selected) {
    super.setResult(selected);
  }
}
