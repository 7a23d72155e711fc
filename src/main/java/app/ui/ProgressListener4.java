package app.ui;

/**
 * Listener for progress dialogs.
 *  
 */
public interface ProgressListener4 extends RefreshListener2 {
  
  /**
   * Cancellation callback with no arguments and no result.
   */
  void onCancel();

  /**
   * Notify listener about an exception.
   * 
   * @param e the encapsulated exception
   */
  void showError(UserException e);
}
