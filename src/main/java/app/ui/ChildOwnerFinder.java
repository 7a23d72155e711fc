/*
 * Steers a walk from a node toward its owner element and builds or loads that owner. findTargets
 * keeps firstOwner and lastOwner across calls, so one instance serves one walk. In remove mode it
 * returns the target's owner. Otherwise it first follows the tree node's link, then, on reaching
 * that linked entry, returns its attached reference.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;

public class ChildOwnerFinder extends TargetFinder {
	
	private ElementKey firstOwner = null;
	private ElementKey lastOwner = null;

	@Override
	public Collection<ElementKey> findTargets(Element2 target, boolean removeMode) {
		if (removeMode) {
			return Collections.singleton(target.getOwner());
		}
		else if (firstOwner == null) {
			// Only set while still null, so a later node never replaces the first link; a null
			// link leaves it unset and the next call tries again.
			firstOwner = ((TreeNode)target).getLink();
			if (firstOwner != null)
				return Collections.singleton(firstOwner);
		}
		else if (target.getEntry().equals(firstOwner)) {
			if (((RecycleBin)target).isAttached()) {
				lastOwner = ((RecycleBin)target).getRef();
				return Collections.singleton(lastOwner);
			}
		}
		return null;
	}
	
	@Override
	public LockMode lockModeOf(Element2 target) {
		return isLockable(target) ? LockMode.TARGET : LockMode.NONE;
	}
	
	private boolean isLockable(Element2 target) {		
		if (target.getEntry().isDirectoryLike())
			return isNotShared((TreeNode) target);
		return ((target.getEntry().getElementType() == 27)
				|| (target.getEntry().getElementType() == 46));
	}
	
	private boolean isNotShared(TreeNode target) {
		return !target.hasLink();
	}

	public RecycleBin createOwner(ElementKey key, OperationContext c) {
		// With no first owner recorded, it builds a RecycleBin for the shared folder, registers it
		// as created and links the folder to it; otherwise it loads the element at firstOwner.
		if (firstOwner == null)
			try {
				SharedFolder runtimeFolder = (SharedFolder)c.getMeta(new KeyPair(key));
				RecycleBin owner = new RecycleBin(c, runtimeFolder);
				c.addCreated(owner);
				runtimeFolder.setLink(owner.getEntry());
				return owner;
			} catch (ItemException ex) {
				throw new RuntimeException(ex);
			}
		else
			return (RecycleBin) c.getMeta(new KeyPair(key,firstOwner));
	}
}
