package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Confirms the membership of a room in a group: the room keeps its binding to the group's member
 * entry (type 66); for a user's clearance list (type 6) it grants the user a clearance list of its
 * own, unless the room grants him one already (a friendship accepted again goes on with the list he
 * reads), and takes the user's into that grant; else it keeps the group's member key as alias of the
 * group, unless the room grants the other side already (a friend accepting again takes no alias).
 * The confirmation is published as a relation update, which names the clearance list given in
 * return when one is made.
 */
public class ConfirmTransaction extends Transaction {
	private OptionListMessage resultElement;
	private ElementKey groupId;
	private ElementKey memberId;

	public ConfirmTransaction(Room room, ElementKey groupId, ElementKey memberId) {
		super(room);
		this.groupId = groupId;
		this.memberId = memberId;
	}

	public ConfirmTransaction() {
	}

	@Override
	protected void doExecute(OperationContext arguments) throws ElementException {
		Room account = (Room) arguments.getArguments()[0];
		ElementKey held = null;
		if (memberId != null && memberId.matchesType((byte) 66)) {
			account.addMember(groupId, new IndexKey(account.getSettings(),
					(GroupElement) ((UserSession) account.getSession()).getElements().loadMeta(new KeyPair(groupId)),
					(PageEntry) arguments.getMeta(new KeyPair(groupId, memberId))));
		} else if (memberId != null && memberId.matchesType((byte) 6)) {
			if (!account.getPowerLevels().containsKey(groupId)) {
				ElementAccess access = new OwnerKeyFilter(groupId, null).openAccess(account, arguments);
				held = access.getEntry();
				account.getPowerLevels().putGrant(groupId, new AccessGrant(access, false));
			}
		} else if (memberId != null && !account.getPowerLevels().containsKey(groupId)) {
			account.addLegacyAlias(groupId, memberId);
		}
		resultElement = new OptionListMessage(new RelationUpdate(
				account.getOwner(), held, groupId, null, InviteStatus.CONFIRMED));
	}

	/**
	 * The other side of a friendship is watched, so its element is read with the room; of a group,
	 * the group, which the member can't open before the binding, and its member entry are read.
	 */
	@Override
	protected void addTrackers(ArrayList<TargetFinder> list) {
		super.addTrackers(list);
		if (memberId != null && memberId.matchesType((byte) 6)) {
			list.add(new OwnerKeyFilter(groupId, null));
		} else if (memberId != null && memberId.matchesType((byte) 66)) {
			list.add(new OwnerKeyFilter(groupId, null) {
				@Override
				public Collection<ElementKey> findTargets(Element2 element, boolean shallow) {
					return shallow ? Arrays.asList(groupId, memberId) : null;
				}

				@Override
				public ElementKey chooseKey(ElementKey owner, ElementKey target) {
					return groupId;
				}
			});
		}
	}

	/** The other side's access, confirmed, is taken into the room's grant. */
	@Override
	protected void finishExecution(MetaManager manager, ShareContainer container, ChangeHandler handler) {
		super.finishExecution(manager, container, handler);
		if (memberId != null && memberId.matchesType((byte) 6)) {
			new ShareTransaction(getContext().getAccount(), new KeyPair(groupId, memberId)).registerNonBlocking();
		}
	}

	@Override
	protected OptionListMessage getLockHints() {
		return resultElement;
	}

	@Override
	public short getType() {
		return 171;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int level = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldId = buffer.getInt();
			int fieldPos = buffer.position();
			switch (fieldId) {
				case 1723794463:
					resultElement = (OptionListMessage) AbstractRecord2.deserialize(buffer);
					break;
				case 293428218:
					groupId = ElementKey.readKey(buffer);
					break;
				case -649439915:
					memberId = ElementKey.readKey(buffer);
					break;
				default:
					addExtra(buffer, fieldLength, fieldId, level);
			}
			readExtra(buffer, fieldPos, fieldLength, fieldId);
		}
		return level + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int level = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int headerPos = beginFields(buffer);
		if (resultElement != null) {
			fieldCount++;
			int pos = reserveLength(buffer, 1723794463);
			resultElement.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (groupId != null) {
			fieldCount++;
			int pos = reserveLength(buffer, 293428218);
			groupId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		if (memberId != null) {
			fieldCount++;
			int pos = reserveLength(buffer, -649439915);
			memberId.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, fieldCount, headerPos, level);
		return level + 1;
	}
}
