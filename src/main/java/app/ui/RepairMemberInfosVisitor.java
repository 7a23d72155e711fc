/*
 * Gives RepairMemberInfosTransaction the same backward page chain its doExecute walks. The root
 * group yields the last key of the readable role's snapshot, and each index page yields its
 * previous key. Every block is locked as a target.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class RepairMemberInfosVisitor extends TargetFinder
{
	final RepairMemberInfosTransaction transaction;

	RepairMemberInfosVisitor(RepairMemberInfosTransaction transaction)
	{
		this.transaction = transaction;
	}

	@Override
    public Collection<ElementKey> findTargets(
		Element2 block, boolean isRoot)
	{
        ElementKey start = null;
        if (isRoot)
        {
            // The root must be a GroupElement and every later block an IndexPage; both casts
            // depend on that.
            start =
                ((GroupElement) block)
                    .getRoles()
                    .getReadableRole(
                        transaction.roleId).getSnapshot().getLastKey();
        }
        else
        {
            start = ((IndexPage) block).getPrevKey();
        }
        // A null key ends the chain with no targets.
        if (start != null)
        {
		    ArrayList<ElementKey> result = new ArrayList<ElementKey>(1);
            result.add(start);
		    return result;
        }
        return null;
    }

    @Override
    public LockMode lockModeOf(Element2 block)
    {
        return LockMode.TARGET;
    }
}
