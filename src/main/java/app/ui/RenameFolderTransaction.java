/*
 * A transaction that renames the link to a RecordEntry inside a parent TreeNode. Its name-checking
 * TreeVisitor is added to the base trackers. On execute the visitor looks up newName under the
 * parent; if the name is free, the link is renamed and the parent's owner info is stamped with the
 * current time. If the name belongs to the entry's own owner key the transaction aborts silently,
 * and if it belongs to any other key it fails with a ServiceException. It encodes no fields of its
 * own.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RenameFolderTransaction extends Transaction
{

  private RecordEntry oldItem;

  private FileName newName;

  private TreeVisitor nameChecker;

  public RenameFolderTransaction(TreeNode parentNode,
      RecordEntry oldItem, FileName name)
  {
    super(parentNode);
    // Unlike RenameFileTransaction, the name is stored as given, without a normalized copy.
    this.newName = name;
    this.oldItem = oldItem;
    this.nameChecker = TreeVisitor.forParticipant(name, parentNode);
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> collector)
  {
    super.addTrackers(collector);
    collector.add(nameChecker);
  }

  @Override
  public String getName()
  {
    return Messages.getString("Transaction.149");
  }

  @Override
  protected void doExecute(OperationContext context) throws ServiceException
  {
    // The parent comes from the first argument at execute time rather than from a stored field.
    TreeNode context2node = (TreeNode) context.getArguments()[0];
    ElementKey existing = this.nameChecker.resolveTarget(context2node,
        newName);
    if (existing == null)
    {
      context2node.renameLink(oldItem, newName);
      context2node.setOwnerInfo(resolveMetadata(),
          getRootKey(), Clock2.now());
    }
    else if (existing.equals(oldItem.getOwnerKey()))
    {
      throw new SilentAbortException();
    }
    else
    {
      throw new ServiceException(
          "Renaming failed: another item names '" + newName
              + "' already exists.");
    }
  }

  @Override
  public short getType()
  {
    return 0x95;
  }

  public RenameFolderTransaction()
  {
  }

  @Override
  public int readFieldCount(ByteBuffer recordBuffer)
  {
    int basePosition = super.readFieldCount(recordBuffer);
    byte fieldCount = recordBuffer.get();
    for (int i = 0; i < fieldCount; i++)
    {
      int length = BufferCodec.readUnsignedShort(recordBuffer);
      int id = recordBuffer.getInt();
      int startPos = recordBuffer.position();
      switch (id)
      {

        default:
          addExtra(recordBuffer, length, id, basePosition);
          break;
      }
      readExtra(recordBuffer, startPos, length, id);
    }

    int skip = 1;
    return basePosition + skip;
  }

  @Override
  public int writeFieldCount(ByteBuffer recordBuffer)
  {
    int basePosition = super.writeFieldCount(recordBuffer);
    byte fieldCount = 0;
    int countPos = reserveByte(recordBuffer);

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }
}
