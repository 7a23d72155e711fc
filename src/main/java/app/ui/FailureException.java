package app.ui;

/**
 * A ServiceException whose message may be absent.
 */
public class FailureException extends ServiceException {

  public FailureException() {

  }

  public FailureException(String message) {
    super(message);
  }

}
