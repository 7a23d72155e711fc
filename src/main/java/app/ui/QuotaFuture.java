/*
 * Waits for the AbstractQuota passed to setQuota; awaitQuota lets FailureMessage through unchanged
 * and wraps any other SerializableException in a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class QuotaFuture extends AbstractIndex implements QuotaHandler {
  public QuotaFuture() {

  }

  public AbstractQuota awaitQuota(int timeout) throws TimeoutException, FailureMessage {
    try {
      return (AbstractQuota) super.awaitResult(timeout);
    } catch (FailureMessage e) {
      throw e;
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setQuota(AbstractQuota quota) {
    super.setResult(quota);
  }
}
