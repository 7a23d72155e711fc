/*
 * Adds a member grant to a keyed group folder as a transaction that needs the invite-members
 * permission. A GroupMembershipListener locks the group and its access-list entries, stores the
 * caller's own grant in membership and sets left when the group id shows up as a member. doExecute
 * checks these, decrypts the group key with the account settings, and creates and registers the
 * grant. abortWith may register a copy that carries a pending member taken from a relation event,
 * and the read/write methods persist only the result operation, the openness flag, owner and group
 * id.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GroupInviteAction extends Transaction {

  /**
   * Set by doExecute only when the group entry matches type byte 70, or restored by
   * readFieldCount; otherwise it stays null, so getLockHints returns null and writeFieldCount
   * skips it.
   */
  private OptionListMessage resultOperation;

  private ElementKey owner;

  ElementKey groupId;

  private boolean inviteOpenly;

  /**
   * Set by GroupMembershipListener when a later grant names groupId as its member; doExecute then
   * aborts instead of inviting.
   */
  boolean left;

  /**
   * Account settings captured in doExecute; resolveFirstEntity passes them to its
   * AccessProviderImpl, so it depends on doExecute having run.
   */
  private PrivateKey groupSecret;

  /**
   * The caller's own grant, assigned by GroupMembershipListener.lockModeOf; when it is null,
   * doExecute fails because the caller is not a member.
   */
  MemberGrant membership;

  /**
   * Member id that abortWith takes from a relation event for the retried copy; it goes into the
   * RelationInvite and is not written by writeFieldCount.
   */
  private ElementKey pendingMemberId;

  public GroupInviteAction(SessionContext session, ElementKey doThis, ElementKey owner,
      ElementKey groupId, boolean openSession) {
    super(session, doThis, owner);
    this.owner = owner;
    this.groupId = groupId;
    inviteOpenly = openSession;
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> ts) {
    super.addTrackers(ts);
    ts.add(new GroupMembershipListener(this));
  }

  @Override
  protected boolean isTracked() {
    return false;
  }

  @Override
  protected Permission[] getAccessLevels(Element2[] meta) {
    return new Permission[] { Permission.INVITE_MEMBERS };
  }

  @Override
  protected void doExecute(OperationContext ctx) throws ServiceException {
    if (left) {
      throw new AbortException();
    }
    KeyedFolder group = (KeyedFolder) ctx.getArguments()[0];
    GroupRecord meta = (GroupRecord) group.getHost().getMeta(new KeyPair(groupId, groupId));

    if (membership == null) {
      throw new FacadeFailure(new IllegalStateException(
          "You are not member of this group and therefore can not add members"));
    }
    if (!membership.getWritable()) {
      throw new FacadeFailure(new IllegalStateException(
          "You are not group administrator and therefore can not add members"));
    }
    // The membership key is decrypted with the account settings and applied to the group before
    // createGrant; crypto and codec failures surface as ServiceException.
    try {
      groupSecret = group.getAccount().getSettings();
      group.applyKey(membership.decryptKey(groupSecret));
    } catch (CryptoException | CodecException2 e) {
      throw new ServiceException(e);
    }
    MemberGrant grant = group.createGrant(meta.getEntry(), meta.getPublicKey(), inviteOpenly);
    group.getAccessList().addEntry(grant.getElementKey());
    ctx.addCreated(grant);
    if (group.getEntry().matchesType((byte) 70)) {
      RelationInvite create = new RelationInvite(null, group.getOwner(), meta.getEntry(), null,
          grant.getEntry(), pendingMemberId);
      resultOperation = new OptionListMessage(create);
    }
  }

  @Override
  protected AbstractRefRecord resolveFirstEntity(Element2[] changes) {
    // Uses groupSecret from doExecute and membership from the listener; the provider reads this
    // action's root key through GroupIdProvider each time getKey is called.
    AccessProviderImpl provider = new AccessProviderImpl(new GroupIdProvider(this), null, groupSecret);
    ArrayList<ElementKey> keys = new ArrayList<ElementKey>();
    keys.add(membership.getEntry());
    return new EntryListRecord(provider, keys);
  }

  @Override
  protected OptionListMessage getLockHints() {
    return resultOperation;
  }

  @Override
  protected synchronized void abortWith(Throwable t) {
    if (t instanceof RelationEvent) {
      RelationEvent rEvt = (RelationEvent) t;
      if (rEvt.isAlreadyDone()) {
        super.abortWith(new AbortException(t));
      } else if (pendingMemberId == null) {
        Relation rel = rEvt.getRelation();
        ElementKey pendingMemberId = rel.getDetail(rel.getGroupMember());
        GroupInviteAction action = new GroupInviteAction(getContext(), getEntityKey(), owner,
            groupId, inviteOpenly);
        action.pendingMemberId = pendingMemberId;
        transferListener(action);
        action.registerNonBlocking();
        super.abortWith(new AbortException(t));
      } else {
        super.abortWith(t);
      }
    } else {
      super.abortWith(t);
    }
  }

  @Override
  protected void finishExecution(MetaManager manager, ShareContainer res, ChangeHandler track) {
    // Relations are emptied before the superclass finishes, so this invite reports no relation
    // items.
    res.getPayload().setItems(new Relation[0]);
    super.finishExecution(manager, res, track);
  }

  @Override
  public short getType() {
    return 251;
  }

  public GroupInviteAction() {
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int extra = super.readFieldCount(buffer);
    byte additionalFields = buffer.get();
    for (int i = 0; i < additionalFields; ++i) {
      int footprint = BufferCodec.readUnsignedShort(buffer);
      int fid = buffer.getInt();
      int pos = buffer.position();
      switch (fid) {
        case -1420601579:
          resultOperation = (OptionListMessage) AbstractRecord2.deserialize(buffer);
          break;
        case -869379878:
          inviteOpenly = BufferCodec.readBoolean(buffer);
          break;
        case -147152236:
          groupId = ElementKey.readKey(buffer);
          break;
        case 1376864777:
          owner = ElementKey.readKey(buffer);
          break;
        default:
          addExtra(buffer, footprint, fid, extra);
      }
      readExtra(buffer, pos, footprint, fid);
    }
    return extra + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int extra = super.writeFieldCount(buffer);
    byte count = 0;
    int fieldCountPos = reserveByte(buffer);
    if (resultOperation != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, -1420601579);
      resultOperation.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    ++count;
    int flagLengthPos = reserveLength(buffer, -869379878);
    BufferCodec.putBoolean(inviteOpenly, buffer);
    patchLength(buffer, flagLengthPos);
    if (owner != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, 1376864777);
      owner.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    if (groupId != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, -147152236);
      groupId.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    writeCountedExtras(buffer, count, fieldCountPos, extra);
    return extra + 1;
  }

}
