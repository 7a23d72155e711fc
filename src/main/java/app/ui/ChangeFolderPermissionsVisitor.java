/*
 * Finds lock targets for ChangeFolderPermissionsTransaction and, as it does, fills the
 * transaction's folder and ownerId fields. The root folder yields its peer and owner. Below the
 * root, a group yields its shared group key, a folder that is not a share root yields its peer,
 * and a group file records its entry as ownerId. Group files are locked as targets.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class ChangeFolderPermissionsVisitor extends TargetFinder
{
	final ChangeFolderPermissionsTransaction transaction;

	ChangeFolderPermissionsVisitor(ChangeFolderPermissionsTransaction transaction)
	{
		this.transaction = transaction;
	}

	@Override
	public Collection<ElementKey> findTargets(
		Element2 block, boolean isRoot)
	{
		if (isRoot)
		{
            if (block instanceof SharedFolder)
            {
                ArrayList<ElementKey> targets = new ArrayList<ElementKey>();
                ShareManager shares =
                    transaction.getContext().getRoster();
    			// Side effect: the roster's grants for this root become the transaction's folder,
    			// which getExtraKeys and doExecute read later.
    			transaction.folder = shares.getFolder(block.getElementKey());

    			targets.add(block.getPeerKey());
    			targets.add(block.getOwner());
    			return targets;
            }
            // A root that is not a SharedFolder yields no targets.
            return null;
		}
		else
        {
            if (block instanceof SharedGroup)
            {
                return Collections.singletonList(
                    ((SharedGroup) block).getSharedGroupKey());
            }
            if (block instanceof SharedFolder)
            {
                // A share root below the start yields no targets, so it is not climbed past.
                if (!((SharedFolder) block).isShareRoot())
                {
                    return Collections.singletonList(block.getPeerKey());
                }
            }
			else if (block instanceof GroupElementFile)
				transaction.ownerId = block.getEntry();
			// A group file has stored its entry in ownerId by this point; it and any other block
			// yield no further targets.
			return null;
		}
	}

    @Override
    public LockMode lockModeOf(Element2 block)
    {
        // Group files are lock targets; every other block keeps the base mode.
        return block instanceof GroupElementFile
            ? LockMode.TARGET
            : super.lockModeOf(block);
    }
}
