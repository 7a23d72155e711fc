package app.ui;

import java.util.Collection;
import java.util.concurrent.Executor;

/**
 * Shares folders with a member other than the root: each folder key's principal gets a slot in
 * the member's sharing registry, then a clearance climb runs from each principal and records the
 * parts it reaches. When every climb has finished, the callback gets the context's element.
 */
public class ClimbCoordinator extends PartVisitor {

	private final KeyPair context;
	private final SharingRegistry registry;
	private final ElementKey memberId;
	private final Collection<AccessEntry> folderKeys;
	private final ResultCallback4 callback;
	private final Executor executor;
	private int pending;

	public ClimbCoordinator(KeyPair context, SharingRegistry registry, ElementKey memberId,
			Collection<AccessEntry> folderKeys, ResultCallback4 callback, Executor executor) {
		this.context = context;
		this.registry = registry;
		this.memberId = memberId;
		this.folderKeys = folderKeys;
		this.callback = callback;
		this.executor = executor;
	}

	/** Runs the climbs on the executor. */
	public void start(MetaStore store) {
		executor.execute(new ReplyTask(this, store));
	}

	void climbAll(MetaStore store) {
		synchronized (this) {
			pending = folderKeys.size();
		}
		if (folderKeys.isEmpty()) {
			finished();
			return;
		}
		for (AccessEntry entry : folderKeys) {
			registry.putSlot(entry.getPrincipal(), entry);
			new ClearanceClimber(this, context, memberId, entry).climb(store);
		}
	}

	@Override
	public void visitPart(ElementKey principal, KeyPair ownerRef, ElementKey treeOwner, ElementKey part, VersionedKey key) {
		registry.addRecord(part, ownerRef, principal, key);
	}

	@Override
	public void visitTerminal(Marker terminalNode) {
		boolean done;
		synchronized (this) {
			done = --pending == 0;
		}
		if (done)
			finished();
	}

	private void finished() {
		if (callback != null)
			callback.onResult(context.getElement());
	}

	/**
	 * A cache entry of the wrong kind was found under a content's hash key: it is handed back to
	 * its cache, which drops it unless its data is still present.
	 */
	public static void resolveConflict(LocalFile node) {
		if (node != null)
			node.cache.discardQuietly(node);
	}
}
