/*
 * A future completed without a value by onPing; awaitVoidB passes FailureMessage and
 * ProtocolErrorException through unchanged and wraps any other SerializableException in a
 * RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidFutureWithTimeoutB extends AbstractIndex implements PingHandler {

  public VoidFutureWithTimeoutB() {}

  public Void awaitVoidB(int timeout) throws TimeoutException, FailureMessage,
      ProtocolErrorException {
    try {
      return (Void) super.awaitResult(timeout);
    } catch (FailureMessage e) {
      throw e;
    } catch (ProtocolErrorException e) {
      throw e;
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onPing() {
    super.setDone();
  }

}
