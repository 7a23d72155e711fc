/*
 * A PollingThread that tells its owning TaskExecutor to remove it once run ends.
 */
package app.ui;

class OwnedTask extends PollingThread {
    final TaskExecutor owner;

    OwnedTask(TaskExecutor owner, String name, TaskSchedule queue, DelayedTask task, long millis) {
        super(name, queue, task, millis);
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            super.run();
        } finally {
            owner.removeThread(this);
        }
    }
}
