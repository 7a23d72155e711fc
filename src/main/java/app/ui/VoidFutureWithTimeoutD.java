/*
 * A future completed without a value when CompleteHandler.flush is called; awaitVoidD passes
 * FailureMessage through and wraps any other SerializableException in a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidFutureWithTimeoutD extends AbstractIndex implements CompleteHandler {
  public VoidFutureWithTimeoutD() {

  }

  public Void awaitVoidD(int timeout) throws TimeoutException, FailureMessage {
    try {
      return (Void) super.awaitResult(timeout);
    } catch (FailureMessage e) {
      throw e;
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void flush() {
    super.setDone();
  }

}
