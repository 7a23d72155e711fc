/*
 * Declares keyed scheduling: queueing work, queueing with dependencies, reading a queue position,
 * and waiting for a key's completion.
 */
package app.ui;

import java.util.Collection;
import java.util.List;

public interface TaskScheduler {
    void schedule(ElementKey key, Scheduled scheduled);

    void scheduleWithDependencies(ElementKey key, Collection<ElementKey> keys, Link3[] affectedLinks, List<KeyPair> ignoredPairs);

    int getQueueIndex(ElementKey key);

    void awaitCompletion(ElementKey key) throws InterruptedException;
}
