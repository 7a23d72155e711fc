/*
 * Repairs member records of a group that no longer decode with the group's access key. It walks
 * the index pages of the readable role's snapshot, starting from the last key and following each
 * page's previous key. A record whose decode throws CodecException2 is rebuilt with a link-type
 * remapped key, or otherwise removed. Remapped ids come from relations in the session's key ring
 * and are loaded at most once per instance. A nonzero repair count is sent to CrashReporter.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class RepairMemberInfosTransaction extends Transaction
{
    /**
     * Role whose readable snapshot supplies the page chain; RepairMemberInfosVisitor reads it too.
     */
    ElementKey roleId;
    /**
     * Relation detail key to the other member; null until resolveRemappedId first needs it.
     */
    private HashMap<ElementKey, ElementKey> remappedIds;
    
	public RepairMemberInfosTransaction(GroupElement group, ElementKey adminId)
	{
		super(group);
		roleId = adminId;
		assert !group.getKey().equals(ElementKey.PARSED_KEY_1);
	}

	@Override
    protected boolean isTracked()
	{
		return false;
	}

    @Override
    protected boolean isSkippable()
    {
        return true;
    }
	
	@Override
	protected void addTrackers(ArrayList<TargetFinder> agenda)
	{
		super.addTrackers(agenda);
		agenda.add(new RepairMemberInfosVisitor(this));
	}

	@Override
	protected void doExecute(OperationContext context)
		throws ElementSuspendedException, ServiceException
	{
	    try
        {
	        GroupElement group = (GroupElement) context.getArguments()[0];
            PageChain keyring =
                group.getRoles().getReadableRole(roleId).getSnapshot();
            int cnt = 0;
            VersionedKey accessKey;
            IndexPage page;
            // Walks from the chain's last key through getPrevKey until it is null, the same pages
            // RepairMemberInfosVisitor gives as targets.
            for (ElementKey key = keyring.getLastKey(); key != null; key =
                page.getPrevKey())
            {
                accessKey =
                    group.getRoles().getReadableRole(roleId).getSnapshot().mapKey(group.getAccessKey());
                page = (IndexPage) context.getMeta(new KeyPair(group.getEntry(),
                    key));
                // Entries are read from the page on each pass, and after a removal i is
                // decremented so the same index is checked again.
                for (int i = 0; i < page.getEntries().length; i++)
                {
                    GroupKeyRecord entity = page.getEntries()[i];
                    try
                    {
                        entity.decodeKeyId(accessKey);
                    }
                    catch (CodecException2 corrupt)
                    {
                        ElementKey mappedKey =
                            resolveRemappedId(group, entity.getKeyId());
                        // A link-type mapped key replaces the record in place; any other key has
                        // the record removed.
                        if (mappedKey.matchesAnyType(ElementTypes.LINK_TYPES))
                        {
                            page.getEntries()[i] =
                                new GroupKeyRecord(entity, mappedKey, accessKey);
                        }
                        else
                        {
                            // removeEntry is given the snapshot taken before the loop.
                            GroupKeyRecord removed =
                                page.removeEntry(keyring, entity.getKeyId());
                            assert removed == entity;
                            i--;
                        }
                        // Rebuilt and removed records both count as repairs.
                        cnt++;
                    }
                }
            }
            if (cnt != 0)
            {
                new CrashReporter().report(
                    "Group repair: " + group.getGroupName(),
                    "Repaired " + cnt + " memberinfos of " + group.getGroupName());
            }
        }
        catch (CryptoException e)
        {
            // CryptoException leaves as an unchecked LinkedRuntimeException.
            throw new LinkedRuntimeException(e);
        }
	}
    
    private ElementKey resolveRemappedId(GroupElement group, ElementKey detail)
        throws ElementSuspendedException, ServiceException
    {
        // The relation map is built once per instance, when the first corrupt record is met.
        if (remappedIds == null)
        {
            try
            {
                ArrayResultList all = new ArrayResultList();
                ((UserSession) group.getSession()).getKeyRing()
                    .visit(all,
                        group.getAccess());
                // The visit over the group's access collects Relations into all, and awaitResult
                // hands them back.
                Relation[] relations = all.awaitResult();
                remappedIds = new HashMap<ElementKey, ElementKey>(relations.length);
                for (Relation relation : relations)
                {
                    ElementKey groupDetail = relation.getDetail(group.getEntry());
                    // Relations with no detail for this group are skipped.
                    if (groupDetail != null)
                    {
                        remappedIds.put(groupDetail,
                            relation.getOtherMember(group.getEntry()));
                    }
                }
            }
            catch (IOException ioex)
            {
                throw new ServiceException(ioex);
            }
        }
        // Every corrupt id is expected to have a mapping; with assertions off, HashMap.get returns
        // null for a missing one.
        assert remappedIds.containsKey(detail);
        return remappedIds.get(detail);
    }

    @Override
    public short getType()
	{
		return 191;
	}

	public RepairMemberInfosTransaction()
	{}

	@Override
	public int readFieldCount(ByteBuffer buf)
	{
		int result = super.readFieldCount(buf);

		// Only extras are stored; this class serializes neither roleId nor the remap table.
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

		int offset = reserveByte(buf);

		// num stays 0; the reserved byte and any extras go to writeCountedExtras.
		writeCountedExtras(buf, num, offset, count);

		return count + 1;
	}
}
