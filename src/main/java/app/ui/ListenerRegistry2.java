/*
 * Routes poll results to listeners. Listeners are keyed by element, and a single polling task per
 * owner polls for all of that owner's keys. Every method synchronizes on the registry, so dispatch
 * calls onMessage while holding the registry's lock.
 */
package app.ui;

import java.util.HashMap;

public class ListenerRegistry2
{
    private final HashMap<ElementKey, PollingTask> tasksByOwner;
    private final HashMap<ElementKey, PollListener> listenersByKey;
    private TaskDispatcher client;

    public ListenerRegistry2(TaskDispatcher client)
    {
        this.client = client;
        this.tasksByOwner = new HashMap<ElementKey, PollingTask>();
        this.listenersByKey = new HashMap<ElementKey, PollListener>();
    }

    public synchronized void addListener(FolderItem2 i, PollListener xl)
    {
        // Only checked when assertions are enabled; a second listener for the same key would
        // otherwise replace the first.
        assert listenersByKey.get(i.getRawKey()) == null : listenersByKey.get(i.getRawKey()) + " vs " + xl;
        listenersByKey.put(i.getRawKey(), xl);

        PollingTask task = tasksByOwner.get(i.getOwner());
        // The first listener for an owner creates that owner's task, whose constructor subscribes
        // the item's raw key; later listeners add their key to the existing task.
        if (task == null)
        {
            tasksByOwner.put(i.getOwner(),
                    new RegistryPollingTask(this, i, client));
        }
        else
        {
            task.addSubscription(i.getKey());
        }
    }

    final synchronized void dispatch(FileListMessage[] resp)
    {
        for (FileListMessage file : resp)
        {
            ElementKey key = file.getSourceInfo().getElement();
            PollListener xl = listenersByKey.get(key);
            // Messages with no registered listener are dropped.
            if (xl != null)
            {
                xl.onMessage(file);
            }
        }
    }

    public synchronized void removeListener(KeyPair pair)
    {
        listenersByKey.remove(pair.getElement());
        PollingTask task = tasksByOwner.get(pair.getOwner());
        // The task stays in the map after its last subscription is removed and then only
        // reschedules itself every 60 seconds.
        if (task != null)
        {
            task.removeSubscription(pair);
        }
    }
}
