/*
 * Scheduled tick that calls scheduleRefresh again unless the dialog has been disposed, which keeps
 * the polling loop going.
 */
package app.ui;

class SyncStatusRefresher implements Runnable {

  final SyncStatusFacade owner;

  SyncStatusRefresher(SyncStatusFacade owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  @Override
  public void run() {
    if (!owner.disposed) {
      owner.scheduleRefresh();
    }
  }
}
