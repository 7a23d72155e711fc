/*
 * Callback run when a target's cache entry becomes available during a LockingTask. It locks the
 * entry, records how the element is held according to its finder's lock mode, and queues the
 * targets and journal children the element leads to. The work runs on the executor thread, and
 * each run there lowers the task's pending count by one, whatever the outcome.
 */
package app.ui;

class ElementLockListener implements EntryCallback {
    final TargetFinder target;
    final LockingTask task;

    ElementLockListener(LockingTask task, TargetFinder target) {
        this.task = task;
        this.target = target;
    }

    @Override
    public void onReady(CacheEntry box) {
        if (!Asserts.isExecutorThread()) {
            // A failed fetch answers on the session's pool: its box is taken on the executor, as a
            // fetched one is.
            task.owner.getContext().getWaiter().post(() -> onReady(box));
            return;
        }
        if (!(assertionsOff || Asserts.isValidState())) {
            throw new AssertionError();
        } else if (!(assertionsOff || task.finalBoxes == null)) {
            throw new AssertionError();
        } else {
            try {
                try {
                    try {
                        Element2 element = box.getValue();
                        LockMode mode = target.lockModeOf(element);
                        // Ownership is checked only for elements that will be locked or resolved;
                        // NONE-mode children of other owners pass.
                        if (!assertionsOff && !element.getOwner().equals(task.getOwnerKey()) && mode != LockMode.NONE) {
                            throw new AssertionError("Cannot lock element " + element.ownerPointer() + " as it is not owned by " + task.getOwnerKey());
                        }
                        boolean resolving = mode == LockMode.TARGET;
                        // A successful tryLock registers the box with the store under the owning
                        // transaction; resolving targets are locked in resolving mode.
                        if (box.tryLock(resolving)) {
                            task.store.register(task.owner, box);
                        }
                        if (resolving) {
                            // The set stops the same box being resolved twice; only its first
                            // arrival searches it for further locks.
                            if (task.extraBoxes.add(box)) {
                                task.findLocks(element, true);
                            }
                        } else if (mode == LockMode.LOCK) {
                            task.addLock(element.getVersionId());
                        }
                        task.collectLocks(element);
                        task.addFound(this.target, this.target.findTargets(element, false));
                    } catch (ElementException e) {
                        // By default fail rethrows, landing in the outer ElementException handler;
                        // a finder that absorbs the failure may still offer targets through
                        // findTargetsAfter.
                        this.target.fail(e);
                        task.addFound(this.target, this.target.findTargetsAfter(e));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } catch (ServiceException e) {
                    task.setFailure(e);
                } catch (ElementException e) {
                    task.onFailure(e);
                }
            } catch (AssertionError er) {
                task.owner.handleError(er);
            } catch (RuntimeException er) {
                task.owner.handleError(er);
            } finally {
                // Lowered even on failure, so isReady can reach its check and report the stored
                // failure.
                task.pending -= 1;
            }
        }
    }

    private static final boolean assertionsOff = !LockingTask.class.desiredAssertionStatus();
}
