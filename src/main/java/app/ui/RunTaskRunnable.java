/*
 * Updates the properties dialog's size row and shows any content error unless that error was a
 * cancellation.
 */
package app.ui;

class RunTaskRunnable implements Runnable {
  final FilePropertiesDialog pane;

  RunTaskRunnable(FilePropertiesDialog pane) {
    this.pane = pane;
  }

  public void run() {
    try {
      pane.updateSizeRow();
    } catch (ContentException e) {
      if (!e.isCancelled()) {
        pane.showError(new UserException(e));
      }
    }
  }
}
