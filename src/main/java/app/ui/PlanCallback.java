/*
 * Runs once the LockingTask has found its keys and fills in the rest of an OperationPlan. Each
 * extra key named by the transaction gets one cache entry, attached to the store's delegate. Found
 * keys that are neither extras nor original targets go to a SkippingTask, and the resolver's extra
 * lock keys go to a ReplacingTask.
 */
package app.ui;

import java.util.HashMap;
import java.util.Set;

class PlanCallback implements Callback {

    final OperationPlan plan;

    PlanCallback(OperationPlan plan) {
        this.plan = plan;
    }

    @Override
    public void run() throws Prelude {
        Set<ElementKey> pending = plan.resolver.getFoundKeys();
        ElementKey[] extras = plan.operation.getExtraKeys();
        if (extras != null) {
            for (ElementKey current : extras) {
                assert !current.isDirectoryLike() : current;
            }
            plan.bindings = new HashMap<ElementKey, CacheEntry>();
            for (int i = 0; i < extras.length; i++) {
                // An extra key that is listed twice is acquired only once.
                if (!plan.bindings.containsKey(extras[i])) {
                    CacheEntry container = plan.store.acquire(plan.operation, new KeyPair(plan.operation.getEntityKey(), extras[i]));
                    container.attachTo(plan.store.getDelegate());
                    plan.bindings.put(extras[i], container);
                }
                // Removing the extras here keeps them out of the created-keys task below.
                if (pending != null) {
                    pending.remove(extras[i]);
                }
            }
        }
        if (pending != null && !pending.isEmpty()) {
            ElementKey[] targets = plan.resolver.getKeys();
            // Original targets are removed too, leaving only the keys the resolver found beyond
            // them.
            for (ElementKey current : targets) {
                pending.remove(current);
            }
            plan.createdPlan = new SkippingTask(plan.operation, plan.store, plan.resolver.getOwnerKey(), pending);
            plan.createdPlan.open(plan.operation);
        }
        Set<ElementKey> locks = plan.resolver.getExtraKeys();
        if (locks != null && !locks.isEmpty()) {
            plan.lockPlan = new ReplacingTask(plan.operation, plan.store, plan.resolver.getOwnerKey(), locks);
            plan.lockPlan.open(plan.operation);
        }
    }
}
