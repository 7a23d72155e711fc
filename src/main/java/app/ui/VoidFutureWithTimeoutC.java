/*
 * A future completed without a value when StartHandler.resetState is called; awaitVoidC rethrows
 * NonExistingCompanyException, CompanyNameTakenException and CompanyRenameException unchanged and
 * wraps any other SerializableException in a RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidFutureWithTimeoutC extends AbstractIndex implements StartHandler {
  public VoidFutureWithTimeoutC() {}

  public Void awaitVoidC(int timeout) throws TimeoutException, CompanyNameTakenException,
      NonExistingCompanyException, CompanyRenameException {
    try {
      return (Void) super.awaitResult(timeout);
    } catch (NonExistingCompanyException e) {
      throw e;
    } catch (CompanyNameTakenException e) {
      throw e;
    } catch (CompanyRenameException e) {
      throw e;
    } catch (SerializableException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void resetState() {
    super.setDone();
  }

}
