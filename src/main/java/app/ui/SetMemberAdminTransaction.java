/*
 * Sets a member grant's writable flag to the admin value. SetMemberAdminVisitor stores, as
 * adminMember, the grant whose member is the transaction's root key. doExecute aborts when the
 * flag already matches. It fails when the root key would demote itself or when adminMember is not
 * writable. The result lists adminMember's entry under the target account's settings key.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SetMemberAdminTransaction extends Transaction
{
	/**
	 * Member key left out of the access-list targets; written only when non-null.
	 */
	ElementKey memberId;
	
    /**
     * Value the writable flag is set to; always written.
     */
    private boolean admin;
    
    /**
     * Settings key of the target grant's account, set by doExecute and used by resolveFirstEntity.
     */
    private PrivateKey role;
    
    /**
     * Grant of the root key itself, found by SetMemberAdminVisitor; doExecute requires it to be
     * writable.
     */
    MemberGrant adminMember;

    @Override
    protected void addTrackers(ArrayList<TargetFinder> list)
    {
        super.addTrackers(list);
        list.add(new SetMemberAdminVisitor(this));
    }

    @Override
    protected boolean isTracked()
    {
        return false;
    }
    
    @Override
    protected Permission[] getAccessLevels(Element2[] lockedForPrimary)
    {
        return new Permission[] {Permission.INVITE_MEMBERS};
    }

    @Override
    protected void doExecute(OperationContext context) throws ServiceException
	{
		MemberGrant me = (MemberGrant) context.getArguments()[0];
		this.role = me.getAccount().getSettings();
		// This check runs first, so a member that is already not admin and tries to demote itself
		// aborts instead of failing.
		if (me.getWritable() == admin) throw new AbortException();
		if (!admin && me.getMember().equals(getRootKey()))
		    throw new ServiceException("Demoting oneself is not possible");
		if (!adminMember.getWritable())
		    throw new ServiceException("you are not role admin");
		me.setWritable(admin);
	}

    @Override
    protected AbstractRefRecord resolveFirstEntity(Element2[] fetched)
    {
		// The provider asks the transaction for its root key on each call; the record lists only
		// adminMember's entry.
		AccessProviderImpl provider =
				new AccessProviderImpl(
						new MemberIdProvider(this), null, role);
		ArrayList<ElementKey> elementIds = new ArrayList<ElementKey>();
		elementIds.add(adminMember.getEntry());
		return new EntryListRecord(provider, elementIds);
    }

    @Override
    public short getType()
    {
        return 255;
    }

	public SetMemberAdminTransaction()
	{}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int readFieldCount(ByteBuffer buf)
	{
		int cnt = super.readFieldCount(buf);
		
		byte num = buf.get();
		for (int i = 0; i < num; i++)
		{
			int len = BufferCodec.readUnsignedShort(buf);
			int id = buf.getInt();
			int start = buf.position();
			
			switch (id)
			{
			case 92668751:
				admin = BufferCodec.readBoolean(buf);
				break;
			case -2058935921:
				memberId = ElementKey.readKey(buf);
				break;
			default:
				addExtra(buf, len, id, cnt);
			}
			
			readExtra(buf, start, len, id);
		}
		
		return cnt + 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int writeFieldCount(ByteBuffer buf)
	{
		int cnt = super.writeFieldCount(buf);
		
		byte num = 0;
		int numOffset = reserveByte(buf);
		
		// admin is always written and memberId only when set, so num is 1 or 2.
		num++;
		int offset = reserveLength(buf, 92668751);
		BufferCodec.putBoolean(admin, buf);
		patchLength(buf, offset);
		
		if (memberId != null)
		{
			num++;
			offset = reserveLength(buf, -2058935921);
			memberId.toBytes(buf);
			patchLength(buf, offset);
		}

		writeCountedExtras(buf, num, numOffset, cnt);
		
		return cnt + 1;
	}
}
