/*
 * Processor thread for a ChangeTracker's queue, holding the tracker's write lock except while
 * waiting. It executes each entry once it expires, sleeps until the head entry's expiry or a
 * notify, and runs emptyTrash whenever the queue drains.
 */
package app.ui;

class OperationsLogThread extends Thread {
	final ChangeTracker owner;

	OperationsLogThread(ChangeTracker owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void run() {
		ChangeTracker.log.info("starting operations-log processor");
		synchronized (owner.writeLock) {
			if (owner.state == ProcessorState.BEING_STARTED) {
				owner.state = ProcessorState.RUNNING;
				try {
					while (owner.state == ProcessorState.RUNNING) {
						// handle queue
						long now = System.currentTimeMillis();
						try {
							LogEntry entry;
							// An empty list ends this loop with IndexOutOfBoundsException; after
							// the loop, timeLeft is positive, so wait never receives 0, which
							// would mean waiting without limit.
							while ((entry = owner.list.get(0)).expirationTime <= now) {
								owner.execute(owner.list.remove(0));
							}
							long timeLeft = entry.expirationTime - now;
							ChangeTracker.log.debug("waiting for {} ms", timeLeft);
							owner.writeLock.wait(timeLeft);
						} catch (IndexOutOfBoundsException e) {
							// finished all operations.
							owner.emptyTrash();
							owner.writeLock.notifyAll();
							ChangeTracker.log.debug("waiting for operations");
							owner.writeLock.wait();
						}
					}
				} catch (InterruptedException e) {
					// interrupted from outside the operations-log processor, end immediately
				}
			}
			// Shutdown or interruption leads here: the remaining entries run regardless of expiry,
			// then the state becomes STOPPED and notifyAll releases shutdown().
			try {
				while (true) {
					owner.execute(owner.list.remove(0));
				}
			} catch (IndexOutOfBoundsException e) {
				// no more operations
				owner.emptyTrash();
				owner.state = ProcessorState.STOPPED;
				owner.writeLock.notifyAll();
			} catch (Throwable t) {
				owner.emptyTrash();
				owner.state = ProcessorState.STOPPED;
				owner.writeLock.notifyAll();
				throw t;
			}
		}
		ChangeTracker.log.info("stopping operations-log processor");
	}
}
