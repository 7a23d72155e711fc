/*
 * Collects the single outcome of one request (a result, an error or an I/O failure) and wakes the
 * waiting context. The context later calls deliver, which does one of three things: applies the
 * result, aborts the request with the error after routing known error types, or rethrows the
 * failure. Each setter asserts that no outcome was recorded before it.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the outcome of a request until the waiting context picks it up.
 */
class ResultHolder implements Archiver {
  private static final Logger log = LoggerFactory.getLogger(ResultHolder.class);

  private final Asserts context;
  private final Transaction request;
  private ShareContainer result;
  private Exception error;
  private ChainedIOException failure;

  public ResultHolder(Asserts context, Transaction request) {
    assert request != null;
    this.context = context;
    this.request = request;
  }

  @Override
  public void archive(ShareContainer message) {
    assert result == null && error == null && failure == null : result + "\n" +
      error + "\n" + failure;

    result = message;
    context.wake();
  }

  @Override
  public void onError(SerializableException e) {
    fail(e);
  }

  public synchronized void fail(Exception e) {
    assert result == null && error == null && failure == null : result + "\n" +
      error + "\n" + failure;

    error = e;
    context.wake();
  }

  @Override
  public synchronized void onFailure(ChainedIOException e) {
    assert result == null && error == null && failure == null : result + "\n" +
      error + "\n" + failure;

    // A failure on a disabled request is recorded as a plain error, so deliver aborts the request
    // instead of rethrowing.
    if (request.isDisabled())
      this.error = e;
    else
      failure = e;

    context.wake();
  }

  public boolean deliver(MetaManager oi, ChangeHandler merge)
    throws ChainedIOException {
    // False means nothing has arrived yet and the caller should keep waiting.
    if (error == null && failure == null && result == null)
      return false;

    if (failure == null) {
      if (result != null) {
        request.finishExecution(oi, result, merge);
      }
      else {
        // For this error type, the returned elements are stored as hints for the entity and stale
        // cached data is evicted before the abort.
        if (error instanceof ElementsMessage) {
          ElementsMessage e = (ElementsMessage) error;
          log.warn("Needed hint from missed approval for {}", request);
          context.getHintStore().put(request.getEntityKey(),
            e.getElements());
          oi.evictStale(request.getEntityKey(), e.getElements());
        }
        else if (error instanceof ElementMachineException) {
          ElementMachineException e = (ElementMachineException)error;
          context.getMessageHandler().onMachineException(e);
        }
        else if (error instanceof ElementRangeMessage) {
          ElementRangeMessage e = (ElementRangeMessage)error;
          context.getMessageHandler().onRangeMessage(e);
        }
        request.abortWith(error);
      }
      return true;
    }

    // Only reached when a failure was recorded; the request itself is left untouched.
    throw failure;
  }
}
