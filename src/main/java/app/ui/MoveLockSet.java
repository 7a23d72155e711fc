/*
 * Decides which elements a move from one folder to another must lock. It works as a target finder
 * called repeatedly during the move. The first attach call yields the source key once. Visiting
 * the source snapshots its key pairs and dependencies, if it is not public, and yields the target
 * and owner. Visiting the target compares its pairs and dependencies with that snapshot, which
 * fills addedLocks and sets needsLocks; the lock keys are returned only when locks are needed.
 * Other elements yield their partition children, except group elements. So the source must be
 * visited before the target. applyLocks later runs on what findTargets recorded.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Figure out which files need to be locked for moving.
 */
public class MoveLockSet extends ElementCollector {
	private final static Logger log = LoggerFactory.getLogger(MoveLockSet.class);

	/**
	 * needsLocks is set while visiting the target; hasParentLock while visiting the source, when
	 * it has related items.
	 */
	private boolean needsLocks, hasParentLock;

	private ElementKey sourceKey, targetKey;

	private Collection<ElementKey> lockKeys;

	/**
	 * sourceKeys and sourceLocks are filled only for a non-public source; null means no snapshot
	 * was taken.
	 */
	private Set<KeyPair> sourceKeys;
	
	private HashSet<ElementKey> addedLocks;
	
	private Set<ElementKey> sourceLocks;
	
	/**
	 * Ensures the source key is handed out for the first attach call only; later attach calls fall
	 * through to return null.
	 */
	private boolean singleShot;
		
	public MoveLockSet(ElementKey sourceKey, ElementKey targetKey, Collection<ElementKey> lockKeys) {
		super();
		this.sourceKey = sourceKey;
		this.targetKey = targetKey;
		this.lockKeys = lockKeys;
		singleShot = false;
		reset();
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 source, boolean attach) {

		try {

			if (attach) {
				if (!singleShot) {
					singleShot=true;
					return Collections.singleton(this.sourceKey);
				}
			} else {
				if (source.getEntry().equals(sourceKey)) {
					SharedFolder sourceDx = (SharedFolder) source;
					
					// store external keys
					if (!sourceDx.isPublic()) {
						sourceKeys = new HashSet<KeyPair>();
						sourceLocks = new HashSet<ElementKey>();
						sourceDx.gatherPairs(sourceKeys);
						sourceDx.collectDependencies(sourceLocks);
					}

					// Read before returning, so applyLocks knows to mark the parent group changed.
					hasParentLock = sourceDx.getRelatedItems() != null;

					ArrayList<ElementKey> result = new ArrayList<ElementKey>();
					result.add(this.targetKey);
					// The owner is added as a second target unless it is the source key itself.
					if (hasParentLock && !sourceDx.getOwner().equals(this.sourceKey))
						result.add(sourceDx.getOwner());
					return result;
					
				} else if (source.getEntry().equals(targetKey)) {
					SharedFolder targetDx = (SharedFolder) source;
					addedLocks = new HashSet<ElementKey>();
					// A public target adds only the PUBLIC lock, and only when a snapshot exists;
					// needsLocks is unchanged. Without a snapshot, a non-public target always
					// needs locks.
					if (targetDx.isPublic()) {
						if (!noSourceSnapshot())
							addedLocks.add(ElementKey.PUBLIC);							
					} else if (!noSourceSnapshot()) {
							Set<KeyPair> newKeys = new HashSet<KeyPair>(); 
							targetDx.gatherPairs(newKeys);
							// Any source pair missing from the target means the moved children
							// need locks.
							for (KeyPair newKey : sourceKeys)
								if (!newKeys.contains(newKey)) {
									needsLocks = true;
									break;
								}
							// Pairs present only in the target become added locks, except elements
							// of type 10.
							for (KeyPair newKey : newKeys)
								if (!sourceKeys.contains(newKey) && newKey.getElement().getElementType() != 10)
									addedLocks.add(newKey.getElement());
							Set<ElementKey> newLocks = new HashSet<ElementKey>();
							targetDx.collectDependencies(newLocks);
							for (ElementKey newLock : newLocks)
								if (!sourceLocks.contains(newLock))
									addedLocks.add(newLock);
							// Even when every pair matches, a leftover source dependency forces
							// locks; for example, source dependencies {A, B} and target
							// dependencies {A} leave B, so needsLocks becomes true. removeAll
							// changes the stored snapshot.
							if (!needsLocks) {
								sourceLocks.removeAll(newLocks);
								if (!sourceLocks.isEmpty())
									needsLocks = true;
							}
					} else
						needsLocks = true;
						
					// null tells the caller to descend no further from the target.
					return needsLocks ? this.lockKeys : null;

				} else {
					// Group elements are not descended into.
					if (source instanceof GroupRecord || source instanceof SharedGroup || source instanceof GroupElement)
						return null;
					
					return collect(source, ElementTypes.PARTITION_TYPES);
				}
			}

		} catch (ElementException e) {
			// The failure is only logged, and the method then returns null.
			log.error("getAdditionals", e);
		}

		return null;
	}

	private boolean noSourceSnapshot() {
		return sourceKeys == null;
	}

	/**
	 * Failures are ignored here, unlike NoLockStrategy, which rethrows them.
	 */
	@Override
	public void fail(ElementException failure) {
	}

	@Override
	public LockMode lockModeOf(Element2 element) {
		// from source to target 
		if (element.getEntry().equals(targetKey) || element.getEntry().equals(sourceKey))
			return LockMode.LOCK;
		else
			return LockMode.TARGET;
	}

	/**
	 * Stays null until the target has been visited.
	 */
	public HashSet<ElementKey> getAddedLocks() {
		return addedLocks;
	}
	
	/**
	 * For each lock key, the folder under the owner is pushed to its children, updated with the
	 * target's folder data, then pushed again. If the source had a parent lock, the owner's group
	 * record is then marked changed.
	 */
	public void applyLocks(SharedFolder target, ElementKey owner, OperationContext ctx) throws LockException, ElementException {
		if (needsLocks) {
			assert owner.isLinkLike()|| owner.isTypeEleven(): owner;
			for(ElementKey key:lockKeys) {
				Element2 lockTarget = ctx.getMeta(new KeyPair(owner, key));
				if (lockTarget instanceof SharedFolder) {
					((SharedFolder) lockTarget).pushToChildren(ctx);
					((SharedFolder) lockTarget).createView().applyUpdate(ctx, target.getFolderData());
					((SharedFolder) lockTarget).pushToChildren(ctx);
				}
			}
		}
		if (hasParentLock) {
			Element2 parent = ctx.getMeta(new KeyPair(owner));
			if (parent instanceof GroupRecord)
				((GroupRecord) parent).markChanged();
		}
	}
}
