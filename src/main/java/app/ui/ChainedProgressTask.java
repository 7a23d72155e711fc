/*
 * Tracks progress toward a maximum and, after each unit of work is recorded, asks the TorrentStore
 * to retry the PieceHash it was built with. An optional parent, set through setParent, lifts the
 * reported progress to at least the parent's value.
 */
package app.ui;

public class ChainedProgressTask extends ProgressTracker2 {
  private PieceHash task;
  private TorrentStore reporter;
  /**
   * Null until setParent is called; getProgress then recurses up the parent chain.
   */
  private ChainedProgressTask parent;

  public ChainedProgressTask(TorrentStore reporter, PieceHash task, long max) {
    super(max);
    this.task = task;
    this.reporter = reporter;
  }

  @Override
  public int getProgress() {
    if (parent == null)
      return super.getProgress();
    // Example: own progress 40 and parent 65 gives 65.
    return (byte) Math.max(super.getProgress(), parent.getProgress());
  }

  @Override
  public void worked(long total) {
    super.worked(total);
    // Runs after super.worked returns, on every call, so each progress update is followed by a
    // retry request.
    reporter.retryPiece(task);
  }

  public void setParent(ChainedProgressTask parent) {
    this.parent = parent;
  }

}
