/*
 * Finds lock targets for CreateFolderTransaction and records on it the first share root and the
 * group file that it meets. The source root yields its peer and owner. Other folders yield a
 * group's shared group key and, before a share root is found, their peer. Lock modes depend on the
 * entry and its element type.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class LockTargetVisitor extends TargetFinder {
	final CreateFolderTransaction transaction;

	LockTargetVisitor(CreateFolderTransaction transaction) {
		this.transaction = transaction;
	}

	@Override
	public Collection<ElementKey> findTargets(Element2 block, boolean isRoot) {
		// The root is treated as the start only when its entry equals sourceId; otherwise it falls
		// through to the type checks below.
		if (isRoot && block.getEntry().equals(transaction.sourceId)) {
			List<ElementKey> targets = new ArrayList<ElementKey>();
			targets.add(block.getPeerKey());
			targets.add(block.getOwner());
			return targets;
		} else if (block instanceof SharedFolder) {
			List<ElementKey> targets = new ArrayList<ElementKey>();
			if (block instanceof SharedGroup) {
				targets.add(((SharedGroup) block).getSharedGroupKey());
			}
			// The first share root met becomes folderId; until one is found the walk keeps
			// climbing to parents, up to a folder that is its own peer (a group).
			if (transaction.folderId == null
					&& ((SharedFolder) block).isShareRoot())
				transaction.folderId = block.getEntry();
			else if (transaction.folderId == null && !block.getPeerKey().equals(block.getEntry()))
				targets.add(block.getPeerKey());
			// Once folderId is set, later folders add only their shared group key, and only if
			// they are groups.
			return targets;
		} else if (block instanceof GroupElementFile) {
			// A group file stores its entry as parentId and yields no targets.
			this.transaction.parentId = block.getEntry();
			return null;
		} else
			return null;
	}

	@Override
	public LockMode lockModeOf(Element2 block) {
		// Folders other than the source and the transaction's entity are locked; entries of
		// element type 76 are targets; all else uses the base mode.
		if (!block.getEntry().equals(transaction.sourceId)
				&& !block.getEntry().equals(transaction.getEntityKey())
				&& block instanceof SharedFolder)
			return LockMode.LOCK;
		else if (block.getEntry().getElementType() == 76)
			return LockMode.TARGET;
		else
			return super.lockModeOf(block);
	}

}
