package app.ui;

/**
 * Callback for a result or a failure.
 */
public interface ResultCallback5<V, E extends Exception> {
  /**
   * Called with the result.
   */
  void onSuccess(V v);
  
  /**
   * Called when an error is reported.
   */
  void onFailure(E e);
}
