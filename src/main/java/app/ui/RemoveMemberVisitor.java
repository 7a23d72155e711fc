/*
 * Finds lock targets for RemoveMemberTransaction. From the root, it returns each distinct index
 * page key in members and then every member entry. Below the root, it records the owner key of
 * each PageEntry it meets into the transaction's removers map. Index pages are locked as targets,
 * and no other block is locked.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class RemoveMemberVisitor extends TargetFinder
{
	final RemoveMemberTransaction transaction;

	RemoveMemberVisitor(RemoveMemberTransaction transaction)
	{
		this.transaction = transaction;
	}

	@Override
    public Collection<ElementKey> findTargets(
		Element2 block, boolean isRoot)
	{
        if (isRoot)
        {
            ArrayList<ElementKey> result =
                new ArrayList<ElementKey>(transaction.members.size());
            for (ElementKey value : transaction.members.values())
            {
                // Several members can share one index page, so page keys are deduplicated; for
                // example, {a→p, b→p} gives [p, a, b].
                if (!result.contains(value))
                {
                    result.add(value);
                }
            }
            result.addAll(transaction.members.keySet());
            
            return result;
        }
        if (block instanceof PageEntry)
        {
            PageEntry entry = (PageEntry) block;
            // doExecute later removes this member with the role of the owner recorded here.
            transaction.removers.put(entry.getEntry(), entry.getOwnerKey());
        }
        return null;
   	}

	@Override
    public LockMode lockModeOf(Element2 block)
	{
		return block instanceof IndexPage ? LockMode.TARGET : LockMode.NONE;
	}
}
