/*
 * Decides what each sync step should do for one path by comparing the source item, the target item
 * and the last synced entry kept in an ItemStore, and keeps that store current along the way.
 * decideAll pairs a folder's children by name, puts a MissingItem in for a side that lacks a name,
 * calls decide for each pair and deletes store entries that neither side still has. decide holds a
 * per-path lock between acquire and release while it reads and writes the store. onDeleted lets
 * the action update the store, and onIdle closes it.
 */
package app.ui;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;

public class SimpleSyncResolver implements ScopedDecider, SyncListener {
	private ItemStore store;
	/**
	 * Paths currently being decided; this set is also the monitor that acquire and release wait
	 * and notify on.
	 */
	private final HashSet<Path> lockedPaths;

	public SimpleSyncResolver(ItemStore store) {
		this.store = store;
		lockedPaths = new HashSet<Path>();
	}

	public SimpleSyncResolver(File storeRoot, String uniqueRoot, Logger logger) throws InterruptedException, DatabaseException {
		this(new DbItemStore(storeRoot, uniqueRoot, logger));
	}

	@Override
	public SyncAction2 decide(SyncItem source, SyncItem target, Path p, EntryMatcher filter) throws InterruptedException, DatabaseException {
		// Blocks until no other thread holds p, so decisions on the same path run one at a time;
		// the finally block always releases it.
		acquire(p);
		try {
			if (!p.isRoot()) {
				assert source.getName().equals(target.getName()) : "can not decide on items with different names " + source.getName() + " " + target.getName() + " " + p;
				assert p.getLastSegment().equals(source.getName()) : "can not decide on wrong items s " + source.getName() + " " + p;
				assert p.getLastSegment().equals(target.getName()) : "can not decide on wrong items t " + target.getName() + " " + p;
			}
			Decision decision = SyncResolver.evaluateFilters(source, target, p, filter);
			final EntryInfo entry = store.getItem(p);
			// The root is never changed. It only gets a folder entry in the store the first time
			// it is seen.
			if (p.isRoot()) {
				if (!entry.exists()) {
					store.putItem(p, EntryInfo.folder(FileName.EMPTY));
				}
				return new NothingAction(p, source, target, false, false, "Dont touch the root");
			}
			// The NothingAction carries the filter reason and the fatal flag in both flag
			// positions.
			if (decision.isFatal()) {
				// filtered items are dropped from our internal list
				if (entry.exists())
					store.removeItem(p);
				return new NothingAction(p, source, target, decision.isFatal(), decision.isFatal(), decision.getReason());
			}
			// When a remote target already matches the source, a ReplaceAction is returned without
			// looking at the stored entry.
			if (target.isRemote() && target.getInfo().matches(source.getInfo())) {
				String desc = "S: " + source.getProvider().getName() + " " + source.getInfo().toDebugString() + "-T: " + target.getProvider().getName() + " " + target.getInfo().toDebugString()
						+ "-L " + "-E: " + entry.toDebugString();
				return new ReplaceAction(p, source, target, false, false, desc);
			}
			final EntryInfo sourceInfo = source.getInfo();
			final EntryInfo targetInfo = target.getInfo();
			final String desc = "S: " + source.getProvider().getName() + " " + sourceInfo.toDebugString() + "-T: " + target.getProvider().getName() + " " + targetInfo.toDebugString() + "-E: " + entry.toDebugString();
			// Order matters: every later test sees only a source that no longer matches the stored
			// entry.
			if (sourceInfo.matches(entry)) {
				// Nothing new here... nothing to see
				return new NothingAction(p, source, target, false, false, desc);
			} else if (sourceInfo.equals(targetInfo)) {
				// Both sides already agree, so the store is brought up to that state; a pair that
				// is missing on both sides is not recorded.
				if (sourceInfo.exists()) {
					store.putItem(p, sourceInfo);
				}
				return new NothingAction(p, source, target, false, false, desc);
			} else if (source.isRemote()) {
				// A changed remote source is never acted on; "RR" is appended to the description.
				return new NothingAction(p, source, target, false, false, desc + "RR");
			} else {
				if (!targetInfo.exists()) {
					return new CreationChange(p, source, (MissingItem) target, false, false, desc);
				} else if (targetInfo.equals(entry)) {
					// only the source item has been changed, so we take it as master
					if (sourceInfo.exists()) {
						return new ReplaceAction(p, source, target, false, false, desc);
					} else {
						return new DeletionChange(p, source, target, false, false, desc);
					}
				} else {
					// both sides differ from the store
					if (!sourceInfo.exists()) {
						// The source is gone and the target changed too, so the stored entry is
						// dropped and the target copy is kept untouched.
						if (entry.exists()) {
							store.removeItem(p);
						}
						return new NothingAction(p, source, target, false, false, desc);
					} else {
						return new OneWayConflict(p, source, target, false, false, desc);
					}
				}
			}
		} finally {
			release(p);
		}
	}

	/**
	 * Only decides on children of the given source and target items!
	 */
	@Override
	public Collection<SyncAction2> decideAll(Map<FileName, SyncItem> sources, SyncItem source, Map<FileName, SyncItem> targets, SyncItem target, Path parentPath, EntryMatcher filter)
	        throws InterruptedException, DatabaseException {
		Map<FileName, SyncAction2> actions = new HashMap<FileName, SyncAction2>();
		// Stored child names. Each name met on either side is removed, so what is left has no item
		// on either side. The collection from getChildren is changed in place.
		Collection<FileName> dbNames = store.getChildren(parentPath);

		// Example: with sources {a, b}, targets {b, c} and stored {b, d}, a meets a MissingItem
		// target and b meets b here. The next loop decides c against a MissingItem source, and d
		// is removed at the end.
		for (SyncItem nsItem : sources.values()) {
			FileName name = nsItem.getName();
			final Path nextPath = new Path(parentPath, name);

			SyncItem osItem = targets.get(name);
			if (osItem == null) {
				osItem = new MissingItem(nextPath, target.getProvider());
			}

			SyncAction2 op = decide(nsItem, osItem, nextPath, filter);
			actions.put(name, op);
			dbNames.remove(name);
		}

		for (SyncItem osItem : targets.values()) {
			final FileName name = osItem.getName();
			if (!sources.containsKey(name)) {
				SyncItem nsItem = new MissingItem(new Path(parentPath, name), source.getProvider());
				SyncAction2 op = decide(nsItem, osItem, new Path(parentPath, name), filter);
				actions.put(name, op);
				dbNames.remove(name);
			}
		}

		for (FileName name : dbNames) {
			store.removeItem(new Path(parentPath, name));
		}

		return actions.values();
	}

	public void dispose() {
		if (store != null) {
			store.close();
			store = null;
		}
		lockedPaths.clear();
	}

	@Override
	public void onCreated(SyncAction2 op, FileStatus status) {
	}

	@Override
	public void onDeleted(SyncAction2 op, FileStatus status) {
		try {
			// The action applies its own change to the store. A DatabaseException is dropped
			// without notice, and the path lock is still released.
			op.accept(store);
		} catch (DatabaseException e) {
			return;
		} finally {
			release(op.getPath());
		}
	}

	@Override
	public void onConflict(SyncAction2 op, FileStatus status) {
	}

	@Override
	public void onIdle() {
		dispose();
	}

	@Override
	public void acquire(Path p) throws InterruptedException {
		// Waits on lockedPaths until release removes p and notifies, then claims p.
		synchronized (lockedPaths) {
			while (lockedPaths.contains(p)) {
				lockedPaths.wait();
			}
			lockedPaths.add(p);
		}
	}

	@Override
	public void release(Path p) {
		synchronized (lockedPaths) {
			lockedPaths.remove(p);
			lockedPaths.notifyAll();
		}
	}
}
