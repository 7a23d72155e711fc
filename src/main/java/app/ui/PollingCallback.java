/*
 * Handles the initial index request of a PollingTask. setIndex starts the task at that version,
 * and an I/O failure repeats the request later through PollingRestartRunnable.
 */
package app.ui;

class PollingCallback implements IndexSetter
{
    final TaskDispatcher client;
    final PollingTask pollingTask;

    PollingCallback(PollingTask task, TaskDispatcher client)
    {
        this.pollingTask = task;
        this.client = client;
    }

    @Override
    public void onError(SerializableException id)
    {
        throw new RuntimeException(id);
    }

    @Override
    public void onFailure(ChainedIOException event)
    {
        pollingTask.scheduler.submitLong(new PollingRestartRunnable(this, this));
    }

    @Override
    public void setIndex(int index)
    {
        pollingTask.initialize(index);
    }
}
