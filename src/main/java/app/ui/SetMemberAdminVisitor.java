/*
 * Finds targets for SetMemberAdminTransaction. From the root grant it returns its peer. From a
 * KeyedFolder it returns every access-list entry of element type 72 except memberId. While lock
 * modes are chosen, a type-72 block whose member is the transaction's root key is stored as
 * adminMember. Type-72 blocks are not locked.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class SetMemberAdminVisitor extends TargetFinder
{
	final SetMemberAdminTransaction transaction;

	SetMemberAdminVisitor(SetMemberAdminTransaction transaction)
	{
		this.transaction = transaction;
	}

	@Override
	public Collection<ElementKey> findTargets(
		Element2 block, boolean isRoot)
	{
		if (isRoot)
			return Collections.singletonList(
                ((MemberGrant) block).getPeerKey());
		else if (block instanceof KeyedFolder)
		{
            ArrayList<ElementKey> al = new ArrayList<ElementKey>();
            al.addAll(((KeyedFolder) block).getAccessList().entriesOf((byte) 72));
			// remove drops only the first key equal to memberId.
			al.remove(transaction.memberId);
            return al;
		}
		else
			return null;
	}

	@Override
	public LockMode lockModeOf(Element2 block)
    {
        if (block.getEntry().getElementType() == 72)
        {
            // Every type-72 block is cast to MemberGrant here.
            ElementKey id = ((MemberGrant) block).getMember();
            if (transaction.getRootKey().equals(id))
				transaction.adminMember = (MemberGrant) block;
            return LockMode.NONE;
        }
        return super.lockModeOf(block);
    }
}
