/*
 * Polls a container for changes to a set of subscribed element keys. The constructor asks the
 * client for a starting index. initialize stores that index and submits the task, and each run
 * queues a batch request carrying the current version and the folder stats. onResult stores the
 * returned version, passes any messages to handleMessages and schedules the next run 60 seconds
 * later. Errors and failures resubmit the task through submitLong.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PollingTask implements Runnable, ResultListener
{
    private static final Logger log = LoggerFactory.getLogger(PollingTask.class);
    private final TaskDispatcher client;
    /**
     * Starts with the item's raw key; run and the add and remove methods all read or replace it
     * under the task's monitor.
     */
    private ElementKey[] subscriptions;
    /**
     * Comes from the initial index or the latest result, and is sent with each batch request.
     */
    private int version;

    Container source;
    TaskExecutor scheduler;

    public PollingTask(FolderItem2 i, TaskDispatcher client)
    {
        ElementKey folderKey = i.getRawKey();
        this.subscriptions = new ElementKey[] { folderKey };
        this.client = client;

        this.source = i.getContainer();
        this.scheduler = i.getModel().getSession().getTimers();

        this.client.queueIndex(new PollingCallback(this, client), source.getKey().getElement());
    }

    protected void initialize(int version)
    {
        this.version = version;
        scheduler.submit(this);
    }

    public synchronized void addSubscription(KeyPair pair)
    {
        // The new array is one longer than the old one; for example, 2 keys become 3.
        subscriptions = ArrayUtil.append(subscriptions, pair.getElement(),
                new ElementKey[subscriptions.length + 1]);
    }

    public synchronized void removeSubscription(KeyPair pair)
    {
        subscriptions = ArrayUtil.remove(subscriptions, pair.getElement(),
                new ElementKey[subscriptions.length - 1]);
    }

    @Override
    public synchronized void run()
    {
        try
        {
            if (subscriptions.length > 0)
            {
                client.queueBatch(this, source.getKey().getElement(),
                        subscriptions, version, source.getFolderStats());
            }
            else
            {
                // With nothing subscribed, no request is sent and the task checks again in 60
                // seconds.
                scheduler.schedule(60000L, this);
            }
        }
        catch (ContentException e)
        {
            // A ContentException while reading the source leads to a resubmit through submitLong
            // instead of the 60-second schedule.
            scheduler.submitLong(this);
        }
    }

    @Override
    public void onError(SerializableException id)
    {
        log.error("Could not poll " + source + " for " + ArrayUtil.toString(subscriptions), id);
        scheduler.submitLong(this);
    }

    @Override
    public void onFailure(ChainedIOException iv)
    {
        scheduler.submitLong(this);
    }

    protected abstract void handleMessages(FileListMessage[] messages);

    @Override
    public void onResult(ElementKey itemKey, int version, FileListMessage[] messages)
    {
        // Stored before the messages are handled, so the next run sends this version.
        this.version = version;
        if (messages != null)
        {
            handleMessages(messages);
        }
        scheduler.schedule(60000L, this);
    }
}
