/*
 * A revoke transaction that is untracked, needs no permission and turns off the lock and subtree
 * steps of its parent. Its doExecute therefore only edits the member list and the folder's public
 * flag. It adds a TypedChildSelector for the stored account over the key element types, and it
 * builds its first entity from the session account's filter.
 */
package app.ui;

import java.util.ArrayList;

public class PlainRevokeTransaction extends RevokeAccessTransaction
{

  public PlainRevokeTransaction(ElementKey account, SharedFolder folder)
  {
    super(account, folder);
  }

  @Override
  protected boolean isTracked() {
    return false;
  }

  /**
   * Returning false makes RevokeAccessTransaction skip the lock and subtree steps both in
   * addTrackers and in doExecute.
   */
  @Override
  protected boolean usesAccessRights() {
    return false;
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> trackers)
  {
    super.addTrackers(trackers);
    trackers.add(new TypedChildSelector(this.account, true, ElementTypes.KEY_TYPES));
  }

  @Override
  protected Permission[] getAccessLevels(Element2[] arguments)
  {
    return new Permission[0];
  }

  @Override
  protected AbstractRefRecord resolveFirstEntity(Element2[] arguments) {
    return new PlainRecord70(getContext().getAccount().getFilter());
  }

  @Override
  public short getType() {
    return 159;
  }

  public PlainRevokeTransaction()
  {
  }

  @Override
  public int readFieldCount(java.nio.ByteBuffer buf) {
    // No tags of its own, so every field is kept as an extra.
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
