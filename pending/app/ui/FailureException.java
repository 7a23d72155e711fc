package app.ui;

/**
 * A FacadeException whose message may be absent.
 */
public class FailureException extends FacadeException {

  public FailureException() {

  }

  public FailureException(String message) {
    super(message);
  }

}
