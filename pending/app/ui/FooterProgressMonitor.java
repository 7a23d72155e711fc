package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.concurrent.ExecutionException;

public class FooterProgressMonitor implements ProgressReporter {
  final FooterPane footer;

  public FooterProgressMonitor(FooterPane footer) {
    this.footer = footer;
  }

  /**
   * Totals accumulate across calls and are cast to int, so sums past Integer.MAX_VALUE wrap.
   */
  public void reportTotal(long amount) {
    footer.getProgressModel().setTotal((int) (footer.getProgressModel().getTotal() + amount));
    scheduleRefresh();
  }

  public void reportProgress(long amount) {
    footer.getProgressModel().setProgress((int) (footer.getProgressModel().getProgress() + amount));
    scheduleRefresh();
  }

  /**
   * Resets progress and total to zero after marking done, so the next run starts from empty.
   */
  public void finish() {
    footer.getProgressModel().setDone(true);
    footer.getProgressModel().setFailed(false);
    footer.getProgressModel().setTotal(0);
    footer.getProgressModel().setProgress(0);
    scheduleRefresh();
  }

  public ExecutionException wrapError(Throwable e) {
    footer.getProgressModel().setDone(false);
    // Fills the bar to the total, or to 0 if the total is negative, before marking it failed.
    footer.getProgressModel().setProgress(Math.max(0, footer.getProgressModel().getTotal()));
    footer.getProgressModel().setFailed(true);
    scheduleRefresh();
    return new ExecutionException(e);
  }

  /**
   * Model updates may come from worker threads; the widget redraw is deferred to the UI thread.
   */
  private void scheduleRefresh() {
    FacadeApplication.asyncExec(new FooterRefreshRunnable(this));
  }
}
