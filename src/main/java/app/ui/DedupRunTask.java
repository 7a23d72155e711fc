package app.ui;

/** Runs the event and schedules the later cleanup of its key. */
class DedupRunTask extends BatchJobRunner {

  final DedupTask dedupTask;

  DedupRunTask(DedupTask dedupTask, VersionedFile event) {
    super(event);
    this.dedupTask = dedupTask;
  }

  @Override
  public void onDone() {
    // Schedule the removal after 60 seconds.
    TaskExecutor.SHARED.schedule(60000L, new CacheRemovalTask(this));
  }

}
