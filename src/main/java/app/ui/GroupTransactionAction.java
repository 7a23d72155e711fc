/*
 * Adds a member's key entry to a group's writable index page and packages the result as a
 * RelationInvite plus a ShareAccessMessage. A TransactionListener locks the sender, the member
 * role's last key, any pending member and the group's context id, and sets cancelled when a page
 * entry shows up later. invoke runs the normal commit only for an admin role; for any other role
 * it queues the finish on the dispatcher, with the archiver wrapped in ForwardingListener3.
 * Failures and relation events lead to fresh copies being registered, and when the root key is the
 * sender, finishExecution hands confirmation to a ConfirmTransaction.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GroupTransactionAction extends Transaction {

  private OptionListMessage resultOperation;

  private ShareAccessMessage transaction;

  private GroupKeyRecord fileRecord;

  ElementKey ownerId;

  private String message;

  /**
   * Set by TransactionListener; doExecute then notifies the pending member and aborts, asserting
   * that such a member is known.
   */
  boolean cancelled;

  /**
   * Member id carried by a retried copy; TransactionListener locks it and ignores its terminal
   * failures. writeFieldCount does not write it.
   */
  ElementKey pendingMemberId;

  public GroupTransactionAction(SessionContext context, ElementKey groupId, ElementKey sender,
      String message) {
    super(context, groupId, groupId);
    this.ownerId = sender;
    this.message = message;
  }

  /**
   * Rebuilds the action from a relation: the group member becomes the group id, the other member
   * becomes the sender, and the group member's detail becomes the pending member id.
   */
  private GroupTransactionAction(SessionContext context, Relation ownerMessage, String retryMessage) {
    this(context, ownerMessage.getGroupMember(), ownerMessage.getOtherMember(ownerMessage
        .getGroupMember()), retryMessage);
    pendingMemberId = ownerMessage.getDetail(ownerMessage.getGroupMember());
  }

  /**
   * The failure is not rethrown; instead a fresh copy with the same arguments and pending member
   * takes over this action's listener and is registered without blocking.
   */
  @Override
  protected void throwPreviousFailure(ServiceException failure) {
    GroupTransactionAction action = new GroupTransactionAction(getContext(), getEntityKey(),
        ownerId, message);
    action.pendingMemberId = pendingMemberId;
    transferListener(action);
    action.registerNonBlocking();
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> ts) {
    super.addTrackers(ts);
    ts.add(new TransactionListener(this));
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
  public String getName() {
    return Messages.getString("Transaction.175");
  }

  @Override
  protected void doExecute(OperationContext ctx) throws ElementSuspendedException, ServiceException {
    if (cancelled) {
      assert pendingMemberId != null;
      notifyIfMember(pendingMemberId, getContext().getRequest());
      throw new AbortException();
    }
    try {
      GroupElement group = (GroupElement) ctx.getArguments()[0];
      GroupRecord meta = (GroupRecord) group.getHost().getMeta(new KeyPair(ownerId));
      Role role = group.getCurrentRole(true);
      PageChain snapshot = role.getSnapshot();
      // active is true only when the sender's record is the root key itself, and only then is the
      // new key record activated.
      boolean active = meta.getEntry().equals(getRootKey());
      IndexPage picks = snapshot.getWritablePage(group, ctx);
      fileRecord = picks.addEntry(ctx, snapshot, snapshot.mapKey(group.getAccessKey()), meta, role);
      if (active) {
        fileRecord.activate(snapshot);
      }
      // A confirmed key record yields an invite with a null root key, while an unconfirmed one
      // names the root key; the pending member is added only when it is known.
      if (pendingMemberId == null) {
        resultOperation = new OptionListMessage(new RelationInvite(
            fileRecord.isConfirmed() ? null : getRootKey(), group.getEntry(), meta.getEntry(), message,
            fileRecord.getKeyId()));
      } else {
        resultOperation = new OptionListMessage(new RelationInvite(
            fileRecord.isConfirmed() ? null : getRootKey(), group.getEntry(), meta.getEntry(), message,
            fileRecord.getKeyId(), pendingMemberId));
      }
      transaction = ShareAccessMessage.create(role, group.getAccessKey(), picks);
    } catch (CryptoException e) {
      throw new ServiceException(e);
    }
  }

  @Override
  protected ShareAccessMessage getExtraData() {
    return transaction;
  }

  @Override
  protected OptionListMessage getLockHints() {
    return resultOperation;
  }

  @Override
  protected void invoke(TaskDispatcher root, AbstractRefRecord archived, Archiver tx)
      throws ElementSuspendedException {
    TransactionRecord state = getState();
    Element2[] changes = state.getExisting();
    GroupElement group = (GroupElement) changes[0];
    // Role lookup falls back from admin access to the user role on ElementException, and to the
    // current role when the user role is suspended.
    Role adminRole = null;
    try {
      adminRole = group.getAdminAccess();
    } catch (ElementException se) {
      try {
        adminRole = group.getUserRole();
      } catch (ElementSuspendedException e) {
        adminRole = group.getCurrentRole(true);
      }
    }
    if (adminRole.isAdmin()) {
      super.invoke(root, archived, tx);
    } else {
      root.queueFinish(new ForwardingListener3(this, tx), new Footprint(state), fileRecord,
          getLockHints(), getPendingChanges(), archived, adminRole.getSessionCache());
    }
  }

  @Override
  protected synchronized void abortWith(Throwable t) {
    if (t instanceof RelationEvent) {
      RelationEvent rEvt = (RelationEvent) t;
      if (rEvt.isAlreadyDone()) {
        super.abortWith(new AbortException(t));
      } else if (CommonUtil.equals(rEvt.getRelation().getDetail(getEntityKey()), pendingMemberId)) {
        super.abortWith(t);
      } else {
        Relation send = rEvt.getRelation();
        GroupTransactionAction transaction = new GroupTransactionAction(getContext(), send, message);
        transferListener(transaction);
        transaction.registerNonBlocking();
        super.abortWith(new ContextualException(t, transaction));
      }
    } else {
      super.abortWith(t);
    }

  }

  @Override
  protected void finishExecution(MetaManager manager, ShareContainer res, ChangeHandler track) {
    // Requires at least one relation item in the result; when notifyIfMember queues a
    // confirmation, the items are cleared before the superclass finishes.
    assert resultOperation != null && resultOperation.hasOptions() : resultOperation;
    Relation relation = res.getPayload().getItems()[0];
    ResolvedTypeView context = getContext();
    if (context != null && notifyIfMember(relation.getDetail(getEntityKey()), context.getRequest())) {
      res.getPayload().setItems(null);
    }
    super.finishExecution(manager, res, track);
  }

  /**
   * Queues a ConfirmTransaction for the member only when the root key equals ownerId, and returns
   * whether it did so.
   */
  private boolean notifyIfMember(ElementKey member, Room request) {
    if (getRootKey().equals(ownerId)) {
      ConfirmTransaction confirm = new ConfirmTransaction(request, getEntityKey(), member);
      transferListener(confirm);
      confirm.registerNonBlocking();
      return true;
    }
    return false;
  }

  @Override
  public short getType() {
    return 175;
  }

  public GroupTransactionAction() {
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
        case -1422235900:
          transaction = (ShareAccessMessage) AbstractRecord2.deserialize(buffer);
          break;
        case -1420601579:
          resultOperation = (OptionListMessage) AbstractRecord2.deserialize(buffer);
          break;
        case -147152236:
          ownerId = ElementKey.readKey(buffer);
          break;
        case 3237038:
          fileRecord = GroupKeyRecord.fromBuffer(buffer);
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
    if (transaction != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, -1422235900);
      transaction.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    if (resultOperation != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, -1420601579);
      resultOperation.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    if (fileRecord != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, 3237038);
      fileRecord.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    if (ownerId != null) {
      ++count;
      int fieldLengthPos = reserveLength(buffer, -147152236);
      ownerId.toBytes(buffer);
      patchLength(buffer, fieldLengthPos);
    }
    writeCountedExtras(buffer, count, fieldCountPos, extra);
    return extra + 1;
  }

}
