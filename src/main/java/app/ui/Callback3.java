package app.ui;

/**
 * Callback that receives a value.
 */
public interface Callback3 {
  /**
   * Invoke the callback with the specified value.
   *
   * @param result
   *          The value to pass into the callback
   */
  void invoke(Account result);
}
