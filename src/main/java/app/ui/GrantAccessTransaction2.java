/*
 * A transaction requiring MANAGE_ACCESS_RIGHTS that rewrites who holds a shared folder's key.
 * Shares whose entry is in the account list lose the folder's entry, the other shares receive a
 * new private key, and with includeSelf the current account's own grant and password are dropped
 * too. The constructor captures the folder key, the list and the account room, and builds the lock
 * and subtree steps. addTrackers registers those steps along with an AccessRightsResolver that
 * reads the package-visible fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrantAccessTransaction2 extends AbstractOperation
{
  private static final Logger log = LoggerFactory.getLogger(GrantAccessTransaction2.class);
  /**
   * Read directly by AccessRightsResolver, as are includeSelf and accountRoom.
   */
  ElementKey owner;
  private ArrayList<ElementKey> accounts;
  boolean includeSelf;
  Room accountRoom;
  private SubtreeVisitor permissionStep;
  private TargetCollector lockStep;

  public GrantAccessTransaction2(SharedFolder folder, ArrayList<ElementKey> accounts, boolean includeSelf) {
    super(folder);

    // An empty account list is allowed only when includeSelf is set, so the transaction has
    // something to change.
    assert ((!accounts.isEmpty()) || (includeSelf));
    owner = folder.getElementKey();
    this.accounts = accounts;
    this.includeSelf = includeSelf;
    accountRoom = getContext().getAccount();
    permissionStep = new SubtreeVisitor(folder.getElementKey());
    lockStep = new TargetCollector(folder.getElementKey());
  }

  @Override
  protected Permission[] getAccessLevels(Element2[] arguments) {
    return new Permission[] { Permission.MANAGE_ACCESS_RIGHTS };
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> trackers) {
    super.addTrackers(trackers);
    trackers.add(this.lockStep);
    trackers.add(this.permissionStep);
    trackers.add(new AccessRightsResolver(this));
  }

  @Override
  public String getName() {
    return Messages.getString("Transaction.123");
  }

  @Override
  protected void doExecute(OperationContext context) throws ElementException, ServiceException {
    // The steps run in this order: resolvers for the folder host, the lock step, the share
    // rewrite, the own-grant removal when requested, the subtree step, and the lock step again. A
    // ServiceException is logged and rethrown wrapped.
    Element2[] arguments = context.getArguments();
    SharedFolder folder = (SharedFolder)arguments[0];
    try {
      context.addResolvers(folder.getHost());
      this.lockStep.applyTo(folder, context);

      applyToTargets(folder, this.accounts, arguments);
      if (this.includeSelf)
      {
        updateAccessOwner(context, folder);
      }
      this.permissionStep.processNode(folder, context);
      this.lockStep.applyTo(folder, context);
    }
    catch (ServiceException e) {
      log.error("doExecute", e);
      throw new ServiceException(e);
    }
  }

  /**
   * Removes the folder's grant from the owner's AccessGrants and clears the folder password. When
   * isTypeEleven holds for the folder owner, it also removes the password from the PasswordAccess
   * reached through a cloned account room's owner and access-list entry 10.
   */
  private void updateAccessOwner(OperationContext context, SharedFolder folder)
  {

	((AccessGrants)context.getMeta(new KeyPair( folder.getOwner() ))).removeGrant( folder.getElementKey() );
    folder.getFolderData().setPassword((Password2)null);

    if (folder.getOwner().isTypeEleven()) {
      Room room = this.accountRoom.cloneRoom();
      ((PasswordAccess)context.getMeta(new KeyPair( room.getOwner(), room.getAccessList().getEntry((byte)10) ))).removePassword( folder.getElementKey() );
    }
  }

  /**
   * Splits the ShareBase arguments. Shares whose entry is in the list lose the folder's entry, and
   * the rest are kept. If none are kept, the folder data is marked unsupported. Otherwise one new
   * key pair is made, its public key is stored in the folder data, and its private key is set on
   * each kept share's entry for the folder.
   */
  private void applyToTargets(SharedFolder folder, List<ElementKey> list, Element2[] arguments)
  {
    List<ShareBase> shares = new ArrayList();

    for (Element2 element : arguments) {
      if ((element instanceof ShareBase)) {
        ShareBase share = (ShareBase)element;
        if (list.contains(share.getEntry()))
          share.removeEntryFor(folder);
        else {
          shares.add(share);
        }

      }

    }

    // the remaining shares get a fresh key pair
    if (shares.isEmpty())
      folder.getFolderData().notSupported();
    else {
      KeyPair2 pair = new KeyPair2();
      folder.getFolderData().readUnsupported(pair.getPublicKey());
      for (ShareBase share : shares)
        share.findEntry(folder.getElementKey()).setElement(pair.getPrivateKey());
    }
  }

  @Override
  public short getType()
  {
    return 123;
  }

  public GrantAccessTransaction2() {
  }

  @Override
  public int readFieldCount(java.nio.ByteBuffer buf) {
    // No tags of its own exist, so every field is kept as an extra before readExtra moves past it.
    int c = super.readFieldCount(buf);
    byte count = buf.get();
    for (int i = 0; i < count; i++) {
      int type = BufferCodec.readUnsignedShort(buf);
      int fieldType = buf.getInt();
      int end = buf.position();
      switch (fieldType) {
      default:
        addExtra(buf, type, fieldType, c);
      }

      readExtra(buf, end, type, fieldType);
    }

    return c + 1;
  }

  @Override
  public int writeFieldCount(java.nio.ByteBuffer buf) {
    int c = super.writeFieldCount(buf);
    writeCountedExtras(buf, (byte)0, reserveByte(buf), c);
    return c + 1;
  }
}
