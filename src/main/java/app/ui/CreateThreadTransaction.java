package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Add a new topic.
 */
public class CreateThreadTransaction extends Transaction {
  
  /**
   * The flag for this topic.
   */
  private byte flag;

  /**
   * Post info for the topic.
   */
  private TaggedItemInfo options;
  
  /**
   * The subject of the topic.
   */
  private String subject;

  /**
   * The custom title of the topic.
   */
  private String title;

  /**
   * Timestamp of the topic.
   */
  private long timestamp;
  
  /**
   * Interval of the topic.
   */
  private Interval kind;
  
  /**
   * The host.
   */
  private MachineId source;
  
  /**
   * The author.
   */
  private KeyPair sender;
  
  /**
   * The key of the created topic.
   */
  private KeyPair threadKey;
  
  /**
   * Tracker for the topic.
   */
  private TargetFinder dependency;

  @Override
  protected void addTrackers(ArrayList<TargetFinder> list) {
    super.addTrackers(list);
    list.add(dependency);
  }

  @Override
  protected void doExecute(OperationContext context) {
    Room room = (Room) context.getArguments()[0];
    // Built from this transaction's fields; the shown serialization writes none of them.
    ScheduledRecord record = new ScheduledRecord(room, sender, source, subject, title, flag, kind, options, timestamp);
    // The topic key comes from the new record and is kept for later use.
    threadKey = record.ownerPointer();

    // Type 30 is the same element type FolderExportTransaction expects of a ScheduledRecord.
    assert threadKey.getElement().matchesType((byte) 30);
    // Add to the owner group.
    context.addCreated(record);
    // The topic becomes visible through the room's access list only after it is registered as
    // created.
    room.getAccessList().addEntry(threadKey.getElement());
    
    // Flag 1 also posts the root key as an IdMessage.
    if (flag == 1) {
      RequestDispatcher.post(new IdMessage(getRootKey().toLong()));
    }
  }

  @Override
  public short getType() {
    return 226;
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
        // No fields of its own; every id goes to addExtra.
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
    // Writes a zero own-field count, followed by the extras.
    writeCountedExtras(buffer, fieldNum, mNum, fieldCount);
    return fieldCount + 1;
  }
}
