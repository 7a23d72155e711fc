/*
 * Decides each path's sync action by comparing source and target with the last synced entry in an
 * ItemStore, treating both sides alike. decide runs evaluateFilters and then makeOperation under a
 * per-path lock. makeOperation updates the store when the sides agree and lets a side that alone
 * differs from the entry win. Changes on both sides go to makeConflictOperation, where remoteness
 * picks between push, conflict, creation and doing nothing. decideAll pairs a folder's children by
 * name, with a MissingItem for an absent side, and drops store entries that neither side still
 * has.
 */
package app.ui;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;

public class SyncResolver implements ScopedDecider, SyncListener {
	private ItemStore store;
	private final HashSet<Path> lockedPaths;
	/**
	 * Set only by the File constructor; makeOperation uses it when the sides differ but neither
	 * has changed.
	 */
	private Logger logger;

	public SyncResolver(ItemStore store) {
		this.store = store;
		lockedPaths = new HashSet<Path>();
	}

	public SyncResolver(File storeRoot, String uniqueRoot, Logger logger) throws InterruptedException, DatabaseException {
		this(new DbItemStore(storeRoot, uniqueRoot, logger));
		this.logger = logger;
	}

	@Override
	public SyncAction2 decide(SyncItem source, SyncItem target, Path p, EntryMatcher filter) throws InterruptedException, DatabaseException {
		acquire(p);
		try {
			if (!p.isRoot()) {
				assert source.getName().equals(target.getName()) : "can not decide on items with different names " + source.getName() + " " + target.getName() + " " + p;
				assert p.getLastSegment().equals(source.getName()) : "can not decide on wrong items s " + source.getName() + " " + p;
				assert p.getLastSegment().equals(target.getName()) : "can not decide on wrong items t " + target.getName() + " " + p;
			}
			Decision decision = evaluateFilters(source, target, p, filter);
			return makeOperation(source, target, decision.isFatal(), p, decision.getReason());
		} finally {
			release(p);
		}
	}

	/**
	 * Only decides on children of the given source and target items!
	 */
	@Override
	public Collection<SyncAction2> decideAll(Map<FileName, SyncItem> sources, SyncItem source, Map<FileName, SyncItem> targets, SyncItem target, Path parentPath, EntryMatcher filter) throws InterruptedException,
	        DatabaseException {
		assert sources!=null:"see 0008731";
		Map<FileName, SyncAction2> actions = new HashMap<FileName, SyncAction2>();
		// Stored child names; names met on either side are removed, so the leftovers, which
		// neither side has, are deleted from the store at the end. Example: with sources {a, b},
		// targets {b, c} and stored {b, d}, a meets a MissingItem target, c meets a MissingItem
		// source, and d is removed.
		Collection<FileName> dbNames = store.getChildren(parentPath);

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

	private SyncAction2 makeOperation(SyncItem source, SyncItem target, boolean filtered, Path p, String reason) throws DatabaseException {
		EntryInfo entry = store.getItem(p);
		EntryInfo sourceInfo = source.getInfo();
		EntryInfo targetInfo = target.getInfo();
		// The root is left alone and only gets a folder entry in the store the first time it is
		// seen.
		if (p.isRoot()) {
			if (!store.getItem(p).exists()) {
				store.putItem(p, EntryInfo.folder(FileName.EMPTY));
			}
			return new NothingAction(p, source, target, filtered, filtered, reason);
		}
		// Filtered paths and paths missing on both sides fall through to the final NothingAction,
		// which carries the filter reason.
		if (filtered || (!sourceInfo.exists() && !targetInfo.exists())) {
			//if the current files dont exist we delete them from our internal list
			if (entry.exists())
				store.removeItem(p);
		} else {
			// Source and target agree, so the store is updated to them unless the entry already
			// matches both. The action then depends only on which sides are remote.
			if (targetInfo.matches(sourceInfo)) {
				if (!entry.matches(targetInfo) || !entry.matches(sourceInfo)) {
					assert sourceInfo.exists() : "Sync3DB can not contain non existing elements" + sourceInfo;
					store.putItem(p, sourceInfo);
				}
				if (source.isRemote() && target.isRemote()) {
					return new NothingAction(p, source, target, filtered, filtered, "Stack");
				} else if (source.isRemote() && !target.isRemote()) {
					String desc = "S: " + source.getProvider().getName() + " " + sourceInfo.toDebugString() + ":L " + "-T: " + target.getProvider().getName() + " " + targetInfo.toDebugString() + "-E: " + entry.toDebugString();
					return new ReplaceAction(p, target, source, false, false, desc);
				} else if (!source.isRemote() && target.isRemote()) {
					String desc = "S: " + source.getProvider().getName() + " " + sourceInfo.toDebugString() + "-T: " + target.getProvider().getName() + " " + targetInfo.toDebugString() + ":L " + "-E: "
					        + entry.toDebugString();
					return new ReplaceAction(p, source, target, false, false, desc);
				} else {
					return new NothingAction(p, source, target, filtered, filtered, "");
				}
			} else {
				//1||2 do not match
				boolean srcChanged = !sourceInfo.matches(entry);
				boolean tarChanged = !targetInfo.matches(entry);
				String desc = "S: " + source.getProvider().getName() + " " + sourceInfo.toDebugString() + "-T: " + target.getProvider().getName() + " " + targetInfo.toDebugString() + "-E: " + entry.toDebugString();
				// both changed: conflict; one changed: that side wins
				if (srcChanged && tarChanged) {
					return makeConflictOperation(p, source, target, desc);
				} else if (srcChanged && !tarChanged) {
					return makeLocalConflictOperation(p, source, target, desc);
				} else if (!srcChanged && tarChanged) {
					return makeLocalConflictOperation(p, target, source, desc);
				} else {
					// Neither side differs from the entry, yet they do not match each other; this
					// is logged and handled as a two-sided conflict.
					logger.error("Impossible conflict detected. Entry: " + entry + " Source:" + sourceInfo + " Target: " + targetInfo);
					return makeConflictOperation(p, source, target, desc);
				}
			}
		}
		return new NothingAction(p, source, target, filtered, filtered, reason);
	}

	/**
	 * Returns whether source or target is filtered and why. The reason names the filter chain, or
	 * is CnbD for any other matcher, and a part from the target is added after a hyphen.
	 */
	protected static Decision evaluateFilters(SyncItem source, SyncItem target, Path p, EntryMatcher matcher) {
		String reason = " ";
		boolean filtered = false;
		if (source.getInfo().exists()) {
			boolean sourceFiltered = !matcher.accept(source, p);
			if (sourceFiltered) {
				if (FilterChain.class.isInstance(matcher)) {
					reason = ((FilterChain) matcher).getName();
				} else {
					reason = "CnbD";
				}
				filtered = true;
			} else {
				// An accepted source is still filtered as Tabu when its own exists() returns true;
				// it passes as None only when that returns false.
				if (source.exists()) {
					reason = "Tabu";
					filtered = true;
				} else {
					reason = "None";
					filtered = false;
				}
			}
		} else {
			reason = "Dead ites dont get filtered";
			filtered = false;
		}
		// The target is checked only when the source did not already filter the path and the
		// target's info exists. Example: a missing source and a target rejected by a plain matcher
		// give filtered true with the reason "Dead ites dont get filtered-CnbD".
		if ((!filtered && target.getInfo().exists())) {
			boolean targetFiltered = !matcher.accept(target, p);
			if (targetFiltered) {
				if (FilterChain.class.isInstance(matcher)) {
					reason = reason + "-" + ((FilterChain) matcher).getName();
				} else {
					reason = reason + "-CnbD";
				}
				filtered = true;
			} else {
				if (target.exists()) {
					reason = reason + "-Tabu";
					filtered = true;
				}
			}
		}
		return new Decision(filtered, reason);
	}

	/**
	 * Chooses the action when both sides changed since the stored entry; a missing side must be a
	 * MissingItem for the casts below.
	 */
	private SyncAction2 makeConflictOperation(Path p, SyncItem source, SyncItem target, String reason) {
		boolean sourceExists = source.getInfo().exists();
		boolean targetExists = target.getInfo().exists();
		if (sourceExists && targetExists) {
			// A folder target against a non-folder source: the target is passed first, as a
			// PushOperation when the source is remote or as a TwoWayConflict otherwise.
			if (target.isFolder()) {
				assert !source.isFolder();
				if (source.isRemote()) {
					return new PushOperation(p, target, source, false, false, reason);
				} else {
					return new TwoWayConflict(p, target, source, false, false, reason);
				}
			} else {
				// Two files: nothing happens if both are remote, one remote side gives a
				// PushOperation with the local file first, and two local files become a
				// TwoWayConflict.
				if (source.isRemote() && target.isRemote()) {
					return new NothingAction(p, source, target, false, false, reason);
				} else if (source.isRemote()) {
					return new PushOperation(p, target, source, false, false, reason);
				} else if (target.isRemote()) {
					return new PushOperation(p, source, target, false, false, reason);
				} else {
					return new TwoWayConflict(p, source, target, false, false, reason);

				}
			}
		} else if (sourceExists) { // no file on Target
			// Only the source exists: a remote source is left alone, and a local one is created on
			// the target side.
			if (source.isRemote()) {
				return new NothingAction(p, source, target, false, false, reason);
			} else {
				return new CreationChange(p, source, (MissingItem) target, false, false, reason);
			}
		} else if (targetExists) { // no file on Source
			if (target.isRemote()) {
				return new NothingAction(p, target, (MissingItem) source, false, false, reason);
			} else {
				return new CreationChange(p, target, (MissingItem) source, false, false, reason);
			}
		} else {
			return new NothingAction(p, target, (MissingItem) source, false, false, reason);
		}
	}

	/**
	 * Called with the changed side as source. An existing local change replaces or creates the
	 * other side, and an existing remote change is ignored with reason SINR. A missing item
	 * becomes a DeletionChange whether or not it is remote.
	 */
	private SyncAction2 makeLocalConflictOperation(Path p, SyncItem source, SyncItem target, String reason) {
		if (source.getInfo().exists()) {
			if (source.isRemote()) {
				return new NothingAction(p, source, target, false, false, "SINR");
			}
			if (target.getInfo().exists()) {
				return new ReplaceAction(p, source, target, false, false, reason);
			} else {
				return new CreationChange(p, source, (MissingItem) target, false, false, reason);
			}
		} else {
			// File deleted on this side
			return new DeletionChange(p, source, target, false, false, reason);
		}
	}

	public synchronized void dispose() {
		if (store != null) {
			store.close();
			store = null;
		}
		lockedPaths.clear();
	}

	@Override
	public void onCreated(SyncAction2 op, FileStatus status) {
		// Only for creations whose parent is not the root. If the CreationChange reports that the
		// item already existed, the parent's stored entry is removed and store errors are ignored.
		if (op.getType() == ActionType.CREATION && !op.getPath().getParentOrSelf().equals(Path.ROOT_PATH)) {
			if (((CreationChange) op).isAlreadyExists()) {
				try {
					store.removeItem(op.getPath().getParentOrSelf());
				} catch (DatabaseException e) {
					// ignored
				}
			}
		}
	}

	@Override
	public void onDeleted(SyncAction2 op, FileStatus status) {
		// The action records the deletion in the store itself; a DatabaseException is ignored.
		try {
            op.accept(store);
        } catch (DatabaseException e) {
	        // ignored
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
		// Blocks while another caller holds p; release removes it and wakes all waiters, and each
		// one rechecks its own path.
		synchronized (lockedPaths) {
			while (lockedPaths.contains(p)) {
				lockedPaths.wait();
			}
			lockedPaths.add(p);
		}
	}

	@Override
	public synchronized void release(Path p) {
		synchronized (lockedPaths) {
			lockedPaths.remove(p);
			lockedPaths.notifyAll();
		}
	}
}
