/*
 * Prepares a transaction's locking. A LockingTask finds the targets, then PlanCallback adds
 * optional tasks for newly found keys, extra locks and extra-key bindings. start must be called
 * before isReady can succeed, and toReplayed gathers every part for the locked run.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public class OperationPlan {

    final LockingTask resolver;
    SkippingTask createdPlan;
    ReplacingTask lockPlan;
    HashMap<ElementKey, CacheEntry> bindings;

    final EntryCache store;
    final Transaction operation;
    private boolean started;

    public OperationPlan(EntryCache store, Transaction operation, ElementKey owner, ElementKey[] keys, boolean create) {
        // Keys must be mutable and pairwise distinct; this quadratic check runs only when
        // assertions are enabled.
        for (int i = 0; i < keys.length; i++) {
            assert !keys[i].isImmutable();
            for (int k = i + 1; k < keys.length; k++) {
                assert !keys[i].equals(keys[k]) : keys.length < 2 ? keys[i] : Messages.format("owner: {0}, targets[0]: {1}, targets[1]: {2}, targets[{3}]: {4}", owner, keys[0], keys[1], i, keys[i]);
            }
        }
        this.store = store;
        resolver = new LockingTask(operation, store, owner, keys, create);
        this.operation = operation;
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void start(ArrayList<TargetFinder> trackers) throws Prelude {
        started = true;
        resolver.start(trackers, new PlanCallback(this));
    }

    public boolean isReady() throws ServiceException {
        // A subtask that was never created counts as ready, so a plan with only the resolver waits
        // on the resolver alone.
        return resolver.isReady() && (createdPlan == null || createdPlan.isReady()) && (lockPlan == null || lockPlan.isReady());
    }

    public LockedTransaction toReplayed() {
        return new LockedTransaction(store, operation, resolver.getBoxes(), resolver.getLocks(), createdPlan, lockPlan, bindings);
    }
}
