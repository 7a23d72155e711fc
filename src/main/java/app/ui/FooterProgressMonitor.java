/*
 * Reports task progress into the footer's model and queues a footer redraw through the
 * application's asyncExec after every change. Totals and positions accumulate, because each call
 * adds its amount to the current value. finish collapses the footer and resets both values to
 * zero, while wrapError expands it, fills the bar and returns the error wrapped in an
 * ExecutionException.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.concurrent.ExecutionException;

public class FooterProgressMonitor implements ProgressReporter {
  final FooterPane footer;

  public FooterProgressMonitor(FooterPane footer) {
    this.footer = footer;
  }

  public void reportTotal(long amount) {
    // Example: a size of 100 plus a reported amount of 50 becomes 150.
    footer.getModel().setSize((int) (footer.getModel().getSize() + amount));
    scheduleRefresh();
  }

  public void reportProgress(long amount) {
    footer.getModel().setPosition((int) (footer.getModel().getPosition() + amount));
    scheduleRefresh();
  }

  public void finish() {
    footer.getModel().setExpanded(false);
    footer.getModel().setSize(0);
    footer.getModel().setPosition(0);
    scheduleRefresh();
  }

  public ExecutionException wrapError(Throwable e) {
    footer.getModel().setExpanded(true);
    // Fills the bar to the total, or to 0 if the total is negative.
    footer.getModel().setPosition(Math.max(0, footer.getModel().getSize()));
    scheduleRefresh();
    return new ExecutionException(e);
  }

  private void scheduleRefresh() {
    FacadeApplication.asyncExec(new FooterRefreshRunnable(this));
  }
}
