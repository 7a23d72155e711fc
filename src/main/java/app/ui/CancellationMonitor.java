/*
 * Install step that throws TaskAbortException only when the aborted flag is set and the footer's
 * display is disposed; otherwise execute returns normally.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

public class CancellationMonitor implements InstallStep {
  final FooterPane footer;
  boolean aborted;

  public CancellationMonitor(FooterPane footer) {
    this.footer = footer;
    this.aborted = false;
  }

  public void execute() throws TaskAbortException {
    if (this.aborted && footer.getDisplay().isDisposed()) {
      throw new TaskAbortException();
    }
  }
}
