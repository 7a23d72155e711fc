/*
 * Removes members from a private group. It runs every step of RemoveMemberTransaction, then links
 * each group key to its parent through a ParentLinker. The base constructors call
 * initSubTransactions, and this class's override builds one linker per group key. addTrackers
 * appends those linkers to the agenda after the base trackers. Execution needs the current user to
 * hold a role in the group, and this transaction is not tracked.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RemoveMemberFromPrivateGroupTransaction extends
	RemoveMemberTransaction
{
    /**
     * This field has no initializer, so the list that initSubTransactions assigns during the base
     * constructor call is kept.
     */
    private ArrayList<ParentLinker> memberRemovals;
	
	public RemoveMemberFromPrivateGroupTransaction(ElementKey rootId,
		PageEntry revocationEntry, ElementKey dropper)
	{
		super(rootId, revocationEntry, dropper);
	}

	public RemoveMemberFromPrivateGroupTransaction(GroupElement group,
        HashMap<ElementKey, ElementKey> removers,
        HashMap<ElementKey, ElementKey> members, HashSet<ElementKey> groupKeys,
        String comment)
	{
		super(group, removers, members, groupKeys, comment);
	}

	@Override
    protected void initSubTransactions(HashMap<ElementKey, ElementKey> members,
        ElementKey... groupKeys)
	{
        super.initSubTransactions(members, groupKeys);
        // This runs from the base constructor, before this class's own constructor body, so the
        // list is created here.
        memberRemovals = new ArrayList<ParentLinker>();
        for (ElementKey groupKey : groupKeys)
        {
            memberRemovals.add(new ParentLinker(groupKey));
        }
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> agenda)
    {
        super.addTrackers(agenda);
        for (ParentLinker linker : memberRemovals)
        {
            agenda.add(linker);
        }
    }

    @Override
	protected boolean isTracked()
	{
		return false;
	}

	@Override
    public String getName()
	{
        return Messages.getString("RemoveMemberFromPrivateGroupTransaction.name");
	}

	@Override
    protected void doExecute(OperationContext context)
		throws ElementSuspendedException, ServiceException
	{
        // The base removal runs first, outside the try, so its ServiceException propagates as is.
        super.doExecute(context);
		try
		{
			GroupElement group =
				(GroupElement) context.getMeta(new KeyPair(getEntityKey()));
			Role role = group.getUserRole();
			// A null role means the current user has no role in the group; the assert then expects
			// that role to be an admin that can read.
			if (role == null) throw new ServiceException("current role == null");
			assert role.isAdmin() && role.isReadable();
            // Resolvers for the group's host are added before any linker runs.
            context.addResolvers(group.getHost());
            for (ParentLinker linker : memberRemovals)
            {
                linker.linkParent(group, context);
            }
		}
		catch (ServiceException ne)
		{
			throw new ServiceException(ne);
		}
	}

	@Override
    public short getType()
	{
		return 177;
	}

	public RemoveMemberFromPrivateGroupTransaction()
	{}

	@Override
	public int readFieldCount(ByteBuffer buf)
	{
		int result = super.readFieldCount(buf);

		// This class adds no tagged fields; every entry read is kept as an extra.
		byte num = buf.get();
		for (int i = 0; i < num; i++)
		{
			int len = BufferCodec.readUnsignedShort(buf);
			int id = buf.getInt();
			int start = buf.position();

			switch (id)
			{
				default:
					addExtra(buf, len, id, result);
					readExtra(buf, start, len, id);
			}
		}

		return result + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf)
	{
		int count = super.writeFieldCount(buf);
		byte num = 0;

		// Reserves this level's count byte; num stays 0 because only extras are written.
		int offset = reserveByte(buf);

		writeCountedExtras(buf, num, offset, count);

		return count + 1;
	}
}
