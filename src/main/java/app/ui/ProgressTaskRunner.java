/*
 * Pool job that ListPart.runTask submits. It checks the monitor, then runs the task. Any failure
 * except TaskAbortException is reported through reportError, carrying the task's own
 * handleException flag. When requested, done is called afterwards whatever the outcome.
 */
package app.ui;

class ProgressTaskRunner implements Runnable {

  final ProgressTask2 task;
  final boolean finishMonitor;
  final ListPart owner;

  ProgressTaskRunner(ListPart owner, ProgressTask2 task, boolean finishMonitor) {
    super();
    this.owner = owner;
    this.task = task;
    this.finishMonitor = finishMonitor;
  }

  @Override
  public void run() {
    try {
      owner.monitor.check();
      task.execute(owner.getTask());
    } catch (TaskAbortException e) {
      // aborted
    } catch (InterruptedException e) {
      // The interrupt status is restored before reporting, so the pool thread still sees the
      // interruption.
      Thread.currentThread().interrupt();
      owner.reportError(e, task.handleException(e));
    } catch (Exception e) {
      owner.reportError(e, task.handleException(e));
    } finally {
      if (finishMonitor) {
        owner.monitor.done();
      }
    }
  }

}
