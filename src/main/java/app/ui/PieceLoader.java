package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Task that registers waiters for the transactions found for an entry.
 */
class PieceLoader implements Runnable {
	
	final ElementKey entry;

	final ResolvedTypeView source;
	
	final Asserts owner;
	
	PieceLoader(Asserts owner, ElementKey entry, ResolvedTypeView source) {
		this.owner = owner;
		this.entry = entry;
		this.source = source;
	}

	/**
	 * Adds a waiter for every transaction found and notifies the waiters.
	 */
	public void run() {

		// Find transactions that belong to the entry
		Collection transactions = owner.pendingStore.findByKey(entry);
		
		// The waiting list is created lazily, only when at least one transaction is found.
		if (!transactions.isEmpty()) {
			
			// Create waiting list if necessary
			if (owner.waitingTransactions == null) {
				owner.waitingTransactions = new LinkedList<LockWaiter>();
			}
			
			// Assign a new waiter for all found transactions
			for (Iterator it = transactions.iterator(); it.hasNext();)
				owner.waitingTransactions.add(new LockWaiter(source, (Transaction) it.next()));
			
		}

		// Check if waiters can be woken up
		owner.wake();
	
	}

}
