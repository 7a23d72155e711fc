/*
 * A future completed without a value by onDone. awaitVoid rethrows FailureMessage,
 * NonExistingCompanyException, ContextErrorException, CompanyAlreadyRedeemedCodeException and the
 * sub-error and server-status exceptions unchanged, and wraps any other SerializableException in a
 * RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidFutureWithTimeout extends AbstractIndex implements DoneListener {

  public VoidFutureWithTimeout() {}

  public Void awaitVoid(int timeout) throws TimeoutException, FailureMessage,
      ContextErrorException, NonExistingCompanyException, CompanyAlreadyRedeemedCodeException {
    try {
      return (Void) super.awaitResult(timeout);
    } catch (FailureMessage e) {
      throw e;
    } catch (SubErrorCException e) {
      throw e;
    } catch (SubErrorBException e) {
      throw e;
    } catch (ServerStatusPacket e) {
      throw e;
    } catch (SubErrorAException e) {
      throw e;
    } catch (NonExistingCompanyException e) {
      throw e;
    } catch (ContextErrorException e) {
      throw e;
    } catch (CompanyAlreadyRedeemedCodeException e) {
      throw e;
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onDone() {
    super.setDone();
  }
}
