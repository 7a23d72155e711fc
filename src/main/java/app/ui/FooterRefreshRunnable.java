/*
 * Redraws the tracker's footer when run, skipping the redraw once the footer is disposed.
 */
package app.ui;

class FooterRefreshRunnable implements Runnable {
  final FooterProgressMonitor tracker;

  FooterRefreshRunnable(FooterProgressMonitor tracker) {
    this.tracker = tracker;
  }

  public void run() {
    if (!tracker.footer.isDisposed()) {
      tracker.footer.refresh();
    }
  }
}
