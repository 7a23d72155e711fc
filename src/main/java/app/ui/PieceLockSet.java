package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Pieces being worked on; acquiring a piece that is held waits until it is released.
 */
public class PieceLockSet {

	private final Set<PieceHash> held = new HashSet<>();

	public synchronized void acquire(PieceHash hash) throws InterruptedException {
		while (held.contains(hash))
			wait();
		held.add(hash);
	}

	public synchronized void release(PieceHash hash) {
		held.remove(hash);
		notifyAll();
	}
}
