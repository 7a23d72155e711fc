/*
 * Drops members from a group. For each member, doExecute removes the entry from the member's index
 * page using the remover's role snapshot, and it queues a DECLINES relation update that names the
 * member's inviter. The constructors build one GroupMembershipSync per group key; each sync is
 * also a tracker. After the removals, each sync flushes its changes and, if initialized, updates
 * memberships. RemoveMemberVisitor fills removers while targets are found, and doExecute relies on
 * it. The update batch, inviters, the admin role and the auto-apply flag are kept as tagged
 * fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction for dropping users from groups.
 * 
 */
public class RemoveMemberTransaction extends Transaction
{
    private static final Logger log = LoggerFactory
		.getLogger(RemoveMemberTransaction.class);
    
	/**
	 * Maps each removed member's entry to the inviter named in its decline update.
	 */
	private HashMap<ElementKey, ElementKey> inviters;
    
    /**
     * Decline updates built by doExecute; returned as lock hints and written only when present.
     */
    private OptionListMessage batch;
    
	/**
	 * Owner key of the group's admin access. It is set only when an initialized sync matches the
	 * admin access entry. When non-null, resolveFirstEntity builds an admin record.
	 */
	private PrivateKey adminRole;

    /**
     * True from the revocation-entry constructor and false from the group constructor; isSkippable
     * returns it.
     */
    private boolean autoApply;
    
	/**
	 * Member entry to the owner key of its PageEntry. RemoveMemberVisitor fills it, and both
	 * constructors start it empty.
	 */
	HashMap<ElementKey, ElementKey> removers;

    /**
     * Member entry to the key of the index page that lists it; the visitor returns both keys and
     * values as targets.
     */
    HashMap<ElementKey, ElementKey> members;
    
    /**
     * One sync per group key, built by initSubTransactions.
     */
    private ArrayList<GroupMembershipSync> subTransactions;

    /**
     * Comment carried by every decline update; null for a single revocation.
     */
    private String message;

	public RemoveMemberTransaction(ElementKey rootId,
		PageEntry revocationEntry, ElementKey dropper)
	{
		super(revocationEntry.getSession(), rootId, rootId);

        inviters = new HashMap<ElementKey, ElementKey>();
        // A single revocation: one member, dropped by dropper, with the entry's owner key as the
        // only group key.
        inviters.put(revocationEntry.getEntry(), dropper);
        message = null;
        members = new HashMap<ElementKey, ElementKey>();
        members.put(revocationEntry.getEntry(), revocationEntry.getPeerKey());
        
        // initSubTransactions can be overridden and runs before removers is assigned, so an
        // override must not read removers.
        initSubTransactions(members, revocationEntry.getOwnerKey());
        
        removers = new HashMap<ElementKey, ElementKey>();
        autoApply = true;
	}

	public RemoveMemberTransaction(GroupElement group,
        HashMap<ElementKey, ElementKey> removers,
        HashMap<ElementKey, ElementKey> members,
        HashSet<ElementKey> groupKeys, String comment)
	{
		super(group);

        // The caller's removers map becomes inviters, not removers; removers starts empty and is
        // filled by the visitor.
        inviters = removers;
        this.members = members;
        
        this.message = comment;
        
        // The group keys are copied into an array, so HashSet iteration order decides the order of
        // the syncs.
        initSubTransactions(members,
            groupKeys.toArray(new ElementKey[groupKeys.size()]));
        
        this.removers = new HashMap<ElementKey, ElementKey>();
        autoApply = false;
	}

    @Override
    protected boolean isSkippable()
    {
        return autoApply;
    }

    protected void initSubTransactions(HashMap<ElementKey, ElementKey> members,
        ElementKey... groupKeys)
    {
        subTransactions = new ArrayList<GroupMembershipSync>();
        for (ElementKey key : groupKeys)
        {
            // Each sync gets the key set view of members, not a copy.
            subTransactions.add(new GroupMembershipSync(key, members.keySet()));
        }
    }

    @Override
    public ElementKey[] getExtraKeys()
	{
        // Extra keys start with every member entry, and each sync may append more.
        ArrayList<ElementKey> added = new ArrayList<ElementKey>(members.keySet());
        for (GroupMembershipSync sub : subTransactions)
        {
            sub.collectAdded(added);
        }
		return added.toArray(new ElementKey[added.size()]);
    }

	@Override
    protected void addTrackers(ArrayList<TargetFinder> agenda)
    {
	    super.addTrackers(agenda);
        for (GroupMembershipSync sub : subTransactions)
        {
            agenda.add(sub);
        }
        // The removal visitor comes last, after the base trackers and all syncs.
        agenda.add(new RemoveMemberVisitor(this));
    }

    @Override
	protected boolean isTracked()
	{
		return false;
	}

	@Override
    public String getName()
	{
        return Messages.getString("RemoveMemberTransaction.name");
	}

	@Override
    protected void doExecute(OperationContext context)
		throws ElementSuspendedException, ServiceException
	{
        GroupElement group =
            (GroupElement) context.getMeta(new KeyPair(getEntityKey()));
        ElementKey groupKey = group.getEntry();

        ArrayList<RelationUpdate> responses =
            new ArrayList<RelationUpdate>();
        for (Map.Entry<ElementKey, ElementKey> entry : members.entrySet())
        {
            IndexPage idx =
                (IndexPage) context.getMeta(new KeyPair(groupKey, entry.getValue()));
            // The removal is made with the snapshot of the role held by the member's remover, as
            // the visitor recorded it.
            GroupKeyRecord entryRemoved =
                idx.removeEntry(
                    group.getRoleOf(removers.get(entry.getKey())).getSnapshot(),
                    entry.getKey());
            // A missing entry is only logged; the decline update is still queued.
            if (entryRemoved == null)
            {
                log.warn("Removed null membership " + entry.getKey() + ", "
                    + entry.getValue() + ", " + groupKey);
            }
            responses.add(new RelationUpdate(groupKey, entry.getKey(),
                inviters.get(entry.getKey()), message, InviteStatus.DECLINES));
        }
        batch = new OptionListMessage(responses);
        Role adminAccess = group.getAdminAccess();
        // Syncs run in list order. An initialized sync whose group key is the admin access entry
        // saves the admin owner key before updating memberships.
        for (GroupMembershipSync sub : subTransactions)
        {
            sub.flushChanges(context, group);
            if (sub.isInitialized())
            {
                if (sub.getGroupKey().equals(adminAccess.getEntry()))
                {
                    adminRole = adminAccess.getOwnerKey();
                }
                sub.updateMemberships(group, context);
            }
        }
	}

    @Override
    protected AbstractRefRecord resolveFirstEntity(Element2[] fetched)
        throws ElementException
    {
		// Without an admin role, the base record is used.
		if (adminRole == null)
			return super.resolveFirstEntity(fetched);
        GroupElement group = (GroupElement) fetched[0];
		// The method reference calls getAdminAccess now and calls getEntry on that role only when
		// the provider is asked.
		return new PlainRecord75(new AccessProviderImpl(
            group.getAdminAccess()::getEntry, group.getEntry(), adminRole));
    }

    @Override
    protected OptionListMessage getLockHints()
	{
        // Null until doExecute runs or a batch field is read.
        return batch;
    }

    @Override
    public short getType()
	{
		return 178;
	}

	public RemoveMemberTransaction()
	{}
	
	/**
	 * {@inheritDoc}
	 * Importantly, add the inviter list.
	 */
	@Override
	public int readFieldCount(ByteBuffer buf)
	{
		int result = super.readFieldCount(buf);

		// Known ids restore batch, autoApply, inviters and adminRole, and any other id becomes an
		// extra; readExtra runs for every field in both cases.
		byte num = buf.get();
		for (int i = 0; i < num; i++)
		{
			int len = BufferCodec.readUnsignedShort(buf);
			int id = buf.getInt();
			int start = buf.position();

			switch (id)
			{
			case -1420601579:
				batch = (OptionListMessage) AbstractRecord2.deserialize(buf);
				break;
			case -902327211:
				autoApply = BufferCodec.readBoolean(buf);
				break;
			case 395858428:
				{
					// The inviter field is a packed count followed by that many key and value
					// pairs, in the order writeFieldCount emits them.
					int count = BufferCodec.readPackedInt(buf);
					inviters = new HashMap<ElementKey, ElementKey>(count);
					for (int k = 0; k < count; k++)
					{
						ElementKey key = ElementKey.readKey(buf);
						ElementKey value = ElementKey.readKey(buf);
						inviters.put(key, value);
					}
					break;
				}
			case 1391929303:
				adminRole = PrivateKey.read(buf);
				break;
			default:
				addExtra(buf, len, id, result);
			}

			readExtra(buf, start, len, id);
		}

		return result + 1;
	}

	/**
	 * {@inheritDoc}
	 * Importantly, add the inviter list.
	 */
	@Override
	public int writeFieldCount(ByteBuffer buf)
	{
		int cnt = super.writeFieldCount(buf);

		byte num = 0;
		int numOffset = reserveByte(buf);

		// Optional fields are written only when non-null; each is framed by reserveLength with its
		// id and by patchLength at the returned offset.
		if (batch != null)
		{
			num++;
			int offset = reserveLength(buf, -1420601579);
			batch.toBytes(buf);
			patchLength(buf, offset);
		}

		if (inviters != null)
		{
			num++;
			int offset = reserveLength(buf, 395858428);
			// count goes down once per entry, so the assert checks that the entries written match
			// the map size.
			int count = inviters.size();
			BufferCodec.putPackedInt(count, buf);
			for (Map.Entry<ElementKey, ElementKey> entry : inviters.entrySet())
			{
				ElementKey key = entry.getKey();
				ElementKey value = entry.getValue();
				key.toBytes(buf);
				value.toBytes(buf);
				count--;
			}
			assert count == 0;
			patchLength(buf, offset);
		}

		if (adminRole != null)
		{
			num++;
			int offset = reserveLength(buf, 1391929303);
			adminRole.toBytes(buf);
			patchLength(buf, offset);
		}

		// autoApply is always written, so num is at least 1; for example, a non-null batch and
		// inviters with a null adminRole give 3.
		num++;
		int offset = reserveLength(buf, -902327211);
		BufferCodec.putBoolean(autoApply, buf);
		patchLength(buf, offset);
		
		writeCountedExtras(buf, (byte)num, numOffset, cnt);
		
		return cnt + 1;
	}
}
