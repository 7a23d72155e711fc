/*
 * Adds a text comment to a file as a transaction. The constructor keeps the comment text, the
 * file's entry key and an ItemCollector tracker for that entry. doExecute creates a Comment on the
 * file taken from the context's first argument, links it as the file's parent and records it as
 * created. invoke queues the creation with a TaskDispatcher, routing results through a
 * CommentEditCallback to the archiver. collectRecords reports the change and, once finished,
 * registers a LinkTransaction. The three fields are tagged fields, so an instance rebuilt by the
 * no-argument constructor gets them back.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Add a new comment to a file.
 */
public class CommentEditTransaction extends Transaction {

  /**
   * Contents of the comment.
   */
  private String comment;

  /**
   * Key of the commented file.
   */
  private ElementKey element;

  /**
   * Tracker for the commented file.
   */
  private ItemCollector commentData;

  /**
   * Create a transaction that adds the given comment to the file.
   */
  public CommentEditTransaction(FileItem file, String comment) throws ElementException {
    super(file);
    this.comment = comment;
    this.element = file.getEntry();
    this.commentData = new ItemCollector(file.getEntry());
    file.getSnapshot();
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> list) {
    super.addTrackers(list);
    // Registers the collector built for the file's entry, after the superclass's trackers.
    list.add(commentData);
  }

  @Override
  protected boolean isTracked() {
    return false;
  }

  @Override
  public String getName() {
    return Messages.getString("Transaction.103");
  }

  @Override
  protected void doExecute(OperationContext context) {
    FileItem file = (FileItem) context.getArguments()[0];
    Comment newComment = new Comment(file, comment);
    file.addParent(newComment.getEntry());
    context.addCreated(newComment);
    // The file's host is added as a resolver, then trackChanges records the file's changes in the
    // same context.
    context.addResolvers(file.getHost());

    trackChanges(file, context);
  }

  @Override
  protected Permission[] getAccessLevels(Element2[] elements) {
    return new Permission[] { Permission.COMMENT };
  }

  @Override
  public void invoke(TaskDispatcher dispatcher, AbstractRefRecord ref, Archiver archiver) {
    // Expects the state left by execution: index 0 of existing, targets and created must hold the
    // file, its location and the new Comment, or the casts fail.
    TransactionRecord record = getState();
    Element2[] existing = record.getExisting();
    KeyLocation target = record.getTargets()[0];

    FileItem file = (FileItem) existing[0];
    Comment newComment = (Comment) getState().getCreated()[0];
    // The CommentEditCallback forwards the dispatcher's results to the given archiver.
    dispatcher.queueCreate(new CommentEditCallback(this, archiver), file.getOwner(), target, newComment, null, getPendingResult(), ref, ref.getLocator());
  }

  @Override
  protected void collectRecords(Element2[] first, Element2[] second, ResponseListener listener) {
    FileItem file = (FileItem) first[0];
    listener.onDevice(file, null, Category.COMMENT_CHANGED);

    // Only a finished transaction links a new share key of the file to the entry of second[0].
    if (isFinished()) {
      new LinkTransaction(getContext(), file.newShareKey(), second[0]
          .getEntry(), true).registerNonBlocking();
    }
  }

  @Override
  public short getType() {
    return 103;
  }

  /**
   * Deserializer boot-strap.
   */
  public CommentEditTransaction() {
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    byte fieldNum = buffer.get();

    for (int i = 0; i < fieldNum; i++) {
      int size = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      int oldPos = buffer.position();
      switch (fieldId) {
        case -1448757424:
          comment = BufferCodec.readChars(buffer);
          break;
        case -880905839:
          element = ElementKey.readKey(buffer);
          break;
        case -646508472:
          // Deserialized as a generic record and cast, so a stored record of another type throws
          // ClassCastException.
          commentData = (ItemCollector) AbstractRecord2.deserialize(buffer);
          break;
        default:
          addExtra(buffer, size, fieldId, fieldCount);
          break;
      }
      readExtra(buffer, oldPos, size, fieldId);
    }
    return fieldCount + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int fieldCount = super.writeFieldCount(buffer);

    byte fieldNum = 0;
    int mNum = reserveByte(buffer);
    // Each field is written only when non-null, in an order the reader does not depend on.
    if (commentData != null) {
      fieldNum++;
      int size = reserveLength(buffer, -646508472);
      commentData.toBytes(buffer);
      patchLength(buffer, size);
    }
    if (comment != null) {
      fieldNum++;
      int size = reserveLength(buffer, -1448757424);
      BufferCodec.putChars(comment, buffer);
      patchLength(buffer, size);
    }
    if (element != null) {
      fieldNum++;
      int size = reserveLength(buffer, -880905839);
      element.toBytes(buffer);
      patchLength(buffer, size);
    }
    writeCountedExtras(buffer, fieldNum, mNum, fieldCount);
    return fieldCount + 1;
  }
}
