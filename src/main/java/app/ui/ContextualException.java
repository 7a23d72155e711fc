package app.ui;

/**
 * An exception that wraps a cause together with a transaction context.
 */
public class ContextualException extends AbortException {

  /**
   * The context may be null; it is stored as given.
   */
  public ContextualException(Throwable e, Transaction context) {
    super(e);
    this.context = context;
  }

  /**
   * @return Returns the context.
   */
  public Transaction getContext() {
    return context;
  }

  private final Transaction context;
}
