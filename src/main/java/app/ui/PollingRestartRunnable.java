/*
 * Repeats the index request for the polling task's source element, reporting to the same setter,
 * so a success again reaches setIndex.
 */
package app.ui;

class PollingRestartRunnable implements Runnable
{
    final IndexSetter indexSetter;
    final PollingCallback callback;

    PollingRestartRunnable(PollingCallback callback, IndexSetter indexSetter)
    {
        this.callback = callback;
        this.indexSetter = indexSetter;
    }

    @Override
    public void run()
    {
        callback.client.queueIndex(indexSetter, callback.pollingTask.source.getKey().getElement());
    }
}
