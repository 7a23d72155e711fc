/*
 * A transaction that renames a FileItem under a TreeNode parent after checking the new name
 * against the names already there. The constructor chooses one of two modes. When the collection
 * node is a SharedFolder its host cannot read, the rename is indirect: it adds a SingleMatchFinder
 * tracker and, on execute, builds an EntryListRecord that is serialized with the transaction and
 * later returned by resolveFirstEntity. Otherwise the rename is direct, and the parent's owner
 * info is stamped with the current time. A name already held by another item raises
 * NameExistsException, and one held by the item itself aborts silently.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RenameFileTransaction extends Transaction
{

  /**
   * Set by doExecute in indirect mode and by readFieldCount; while non-null it replaces the base
   * class's choice of first entity.
   */
  private EntryListRecord pendingOperation;

  private FileName newName;

  /**
   * Tracker that resolves which key, if any, already holds newName under the parent; its target
   * argument is the renamed key in indirect mode and null in direct mode.
   */
  private TreeVisitor nameChecker;

  /**
   * The collection node's owner pointer; doExecute looks up the parent TreeNode with it, and
   * RenameLockFilter compares elements against its element key.
   */
  KeyPair parentRef;

  /**
   * The collection node's owner paired with the renamed item's key; doExecute looks up the
   * FileItem with it.
   */
  KeyPair targetRef;

  private boolean isDirectRename;

  private TargetFinder fallbackPolicy;

  public RenameFileTransaction(ElementKey parentNode,
      ElementKey target, TreeNode collectionNode, FileName name) throws ElementException
  {
    super(collectionNode.getSession(), parentNode, collectReadableKeysPlus(new Element2[] {collectionNode}, target));
    // The normalized copy is what the name checks and setName all receive.
    this.newName = name.normalizedCopy();
    this.parentRef = collectionNode.ownerPointer();
    this.targetRef = new KeyPair(collectionNode.getOwner(), target);
    

    if (collectionNode instanceof SharedFolder
        && !((SharedFolder) collectionNode).hasReadAccess(collectionNode
            .getHost()))
    {
      this.isDirectRename = false;
      this.fallbackPolicy = new SingleMatchFinder(
          collectionNode.getEntry());
      this.nameChecker = TreeVisitor.forParticipantWith(newName,
          collectionNode, target);
    }
    else
    {
      this.isDirectRename = true;
      this.nameChecker = TreeVisitor.forParticipantWith(newName,
          collectionNode, null);
    }
  }

  @Override
  protected AbstractRefRecord resolveFirstEntity(Element2[] complete)
      throws ElementException
  {

    if (pendingOperation != null) return pendingOperation;
    return super.resolveFirstEntity(complete);
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> collector)
  {
    super.addTrackers(collector);
    collector.add(nameChecker);
    // RenameLockFilter is added only when the entity key is type eleven and the target matches one
    // of FOUR_TYPES.
    if (getEntityKey().isTypeEleven()
        && this.targetRef.getElement().matchesAnyType(
            ElementTypes.FOUR_TYPES))
    {
      collector.add(new RenameLockFilter(this));
    }

    // fallbackPolicy is assigned only in indirect mode, so it is added only then.
    if (!isDirectRename)
    {
      collector.add(fallbackPolicy);
    }
  }

  @Override
  public String getName()
  {
    return Messages.getString("Transaction.107");
  }

  @Override
  protected void doExecute(OperationContext context) throws ElementException,
      SilentAbortException, ItemPreconditionException
  {
    TreeNode target = (TreeNode) context.getMeta(parentRef);
    FileItem theItem = (FileItem) context.getMeta(targetRef);
    // A deleted item fails its precondition before any name check is made.
    if (theItem.isDeleted())
    {
      throw new ItemPreconditionException("File was deleted: "
          + theItem.getName(), theItem.getElementKey());
    }

    // A null conflict means no item under the parent holds newName yet.
    ElementKey conflict = this.nameChecker.resolveTarget(target, newName);
    if (conflict == null)
    {
      // For a public SharedFolder, the owner's GroupElement also gets a grant under the new name
      // before the rename is applied.
      if (theItem instanceof SharedFolder
          && ((SharedFolder) theItem).getFolderData().isPublicFolder())
      {
        GroupElement tracker = (GroupElement) context
            .getMeta(new KeyPair(theItem.getOwner()));
        tracker.addGrant(newName, theItem.getElementKey());
      }

      // checkParticipant reads theItem.getName() before setName, so it sees the old name, while
      // applyParticipant is given the new one; moving setName earlier would pass the new name to
      // both.
      this.nameChecker.checkParticipant(target, target.findEntry(context), theItem
          .getName(), theItem.getElementKey());
      theItem.setName(newName);
      this.nameChecker.applyParticipant(target, target.findEntry(context), newName,
          theItem.getElementKey());

      if (isDirectRename)
      {
        // Direct mode stamps the parent with metadata, the root key and the current clock time.
        target.setOwnerInfo(resolveMetadata(), getRootKey(), Clock2
            .now());
      }
      else
      {
        // The entry list is created here, signed by the account, and serialized, so the next
        // resolveFirstEntity picks it up.
        pendingOperation = EntryListFactory.create(theItem.getSession().getAccount().getFilter(), (SharedFolder)theItem);
      }
    }
    else
    {
      // A conflict on the item's own key means it already holds newName, so the rename ends with
      // SilentAbortException instead of an error.
      if (theItem.getKey().equals(conflict))
      {
        throw new SilentAbortException();
      }
      throw new NameExistsException(conflict);
    }
  }

  @Override
  public String getDescription()
  {
    return newName == null ? null : "Renaming to '" + newName + "'";
  }

  @Override
  public short getType()
  {
    return 0x6b;
  }

  public RenameFileTransaction()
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

        case -1046289856:
          // The payload is decoded as a generic record and cast, so a record of any other type
          // here throws ClassCastException.
          this.pendingOperation = (EntryListRecord) AbstractRecord2
              .deserialize(recordBuffer);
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
    // The entry list is written only once it exists, so a transaction serialized before an
    // indirect execute carries no field of its own.
    if (this.pendingOperation != null)
    {
      fieldCount++;
      int offset = reserveLength(recordBuffer, -1046289856);
      pendingOperation.toBytes(recordBuffer);
      patchLength(recordBuffer, offset);
    }

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }
}
