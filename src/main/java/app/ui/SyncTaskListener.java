/*
 * Result handler for the removal transaction from SyncTask2.createTransfer: an event restarts the
 * task's engine, and completion does nothing.
 */
package app.ui;

class SyncTaskListener implements ResultHandler {

  final SyncTask2 task;
  
  SyncTaskListener(SyncTask2 task) {
    this.task = task;
  }
  
  @Override
  public void handleEvent(Transaction source, ServiceException cause) {
    task.restartEngine();
  }

  @Override
  public void handleCompletion(Transaction transaction) {
  }

}
