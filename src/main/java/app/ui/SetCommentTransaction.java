/*
 * A transaction on a FileItem that removes the parent link named by a Comment's entry key. It is
 * untracked and asks for no access levels. On invoke it runs through the base path only if the
 * item's effective access allows WRITE. Otherwise it queues a move on the TaskDispatcher using the
 * comment's author key, the first state target and the entry key, and reports back through a
 * SetCommentCallback. Once finished, collecting records also registers a LinkTransaction for the
 * entry key under a new share key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetCommentTransaction extends Transaction
{

  /**
   * The comment's author key, passed as the source of a queued move.
   */
  private ElementKey sourceId;

  /**
   * The comment's entry key: the parent removed by doExecute, the extra key reported, and the link
   * target registered after finishing.
   */
  private ElementKey targetId;

  public SetCommentTransaction(FileItem fileItem, Comment comment)
  {
    super(fileItem);
    this.sourceId = comment.getAuthorKey();
    this.targetId = comment.getEntry();
  }

  @Override
  protected boolean isTracked()
  {
    return false;
  }

  @Override
  public ElementKey[] getExtraKeys()
  {
    return new ElementKey[] { targetId };
  }

  @Override
  protected Permission[] getAccessLevels(Element2[] existing)
  {
    // An empty array demands no permission up front; the WRITE check is made in invoke.
    return new Permission[0];
  }

  @Override
  public String getName()
  {
    return Messages.getString("Transaction.124");
  }

  @Override
  protected void doExecute(OperationContext context)
  {
    Element2[] elements = context.getArguments();
    FileItem elementShared = (FileItem) elements[0];
    elementShared.removeParent(targetId);
  }

  @Override
  public void invoke(final TaskDispatcher envelope,
      AbstractRefRecord refController, Archiver callback)
      throws ElementSuspendedException
  {
    // The access check reads the existing element from the transaction state, so the first one
    // must be the FileItem.
    TransactionRecord state = getState();
    Element2[] exist = state.getExisting();
    FileItem elementShared = (FileItem) exist[0];
    Role2 accessLevel = elementShared.getEffectiveAccessLevel();
    if (accessLevel.allows(Permission.WRITE))
    {
      super.invoke(envelope, refController, callback);
    }
    else
    {
      // Without write access the change is handed off as a move, and only the first target
      // location of the state is passed.
      KeyLocation dirtyRecord = state.getTargets()[0];
      envelope.queueMove(new SetCommentCallback(this, callback), elementShared
          .getOwner(), sourceId, dirtyRecord, targetId, null, elementShared
          .getAccount().getFilter());
    }
  }

  @Override
  protected void collectRecords(Element2[] existing, Element2[] targets,
      ResponseListener callback)
  {
    FileItem elementShared = (FileItem) existing[0];
    // The device listener hears of the comment change whether or not the transaction is finished.
    callback.onDevice(elementShared, null, Category.COMMENT_CHANGED);
    // The follow-up link is registered only once isFinished returns true.
    if (isFinished())
    {
      new LinkTransaction(getContext(), elementShared.newShareKey(),
          targetId, false).registerNonBlocking();
    }
  }

  @Override
  public short getType()
  {
    return 0x7c;
  }

  public SetCommentTransaction()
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
        case 899131264:
          this.targetId = ElementKey.readKey(recordBuffer);
          break;
        case 1475581140:
          this.sourceId = ElementKey.readKey(recordBuffer);
          break;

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
    // Source is written before target, but reading accepts either order because each field is
    // matched by its id.
    if (this.sourceId != null)
    {
      fieldCount++;
      int offset = reserveLength(recordBuffer, 1475581140);
      sourceId.toBytes(recordBuffer);
      patchLength(recordBuffer, offset);
    }
    if (this.targetId != null)
    {
      fieldCount++;
      int offset = reserveLength(recordBuffer, 899131264);
      targetId.toBytes(recordBuffer);
      patchLength(recordBuffer, offset);
    }

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }

}
