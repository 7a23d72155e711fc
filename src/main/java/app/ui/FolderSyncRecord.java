/*
 * A transaction that creates one sync event between a source and a target folder in a room. The
 * constructor builds a SyncConstraint, which addTrackers appends to the inherited trackers.
 * doExecute picks the event class by sync type, records the new event's pointer, registers the
 * event as created and adds its element to the room's access list. The serialized part of this
 * class carries no named fields, only the count byte and any extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FolderSyncRecord extends Transaction {


  public FolderSyncRecord(Room r, Location source, Location target, long time, Interval range, byte type) {
    super(r);
    // Only types in THREE_TYPES_A pass the assertion, and doExecute accepts 55, 56 and 57 and
    // throws for anything else.
    assert ArrayUtil.contains(ElementTypes.THREE_TYPES_A, type) : type + "is not of the abstract subtype";
    this.sourceFolder = source;
    this.targetFolder = target;
    this.lastSync = time;
    this.syncType = type;
    this.syncOptions = range;
    constraint = new SyncConstraint(this, target, source, type);
  }

  @Override
  protected void addTrackers(ArrayList<TargetFinder> out) {
    super.addTrackers(out);
    out.add(constraint);
  }

  @Override
  protected void doExecute(OperationContext decl) throws ServiceException {
    RecurringEvent dep = null;
    // The first argument of the context must be the Room, or the cast throws ClassCastException.
    Room room = (Room) decl.getArguments()[0];
    switch (syncType) {
      case 55: {
        dep = new EventA(sourceFolder, targetFolder, syncOptions, lastSync, room);
        break;
      }
      case 56: {
        dep = new EventB(sourceFolder, targetFolder, syncOptions, lastSync, room);
        break;
      }
      case 57: {
        dep = new EventC(sourceFolder, targetFolder, syncOptions, lastSync, room);
        break;
      }
      default: {
        throw new ServiceException("Unknown sync type" + syncType);
      }
    }
    // syncPoint is set only once doExecute reaches this line, so until then getSyncPoint returns
    // null.
    syncPoint = dep.ownerPointer();
    assert syncPoint.getElement().matchesAnyType(ElementTypes.THREE_TYPES_A);
    // The event is registered as created before its element is added to the room's access list.
    decl.addCreated(dep);
    room.getAccessList().addEntry(syncPoint.getElement());
  }

  public KeyPair getSyncPoint() {
    return syncPoint;
  }


  @Override
  public short getType() {
    return 280;
  }

  public FolderSyncRecord() {
  }

  @Override
  public int readFieldCount(ByteBuffer in) {
    int i = super.readFieldCount(in);
    byte extCount;
    // There are no named keys at this level, so every tagged field goes to addExtra.
    for (extCount = in.get(); extCount-- > 0;) {
      int keyLen = BufferCodec.readUnsignedShort(in);
      int key = in.getInt();
      int fieldEnd = in.position();
      switch (key) {
        default: {
          addExtra(in, keyLen, key, i);
          break;
        }
      }
      readExtra(in, fieldEnd, keyLen, key);
    }

    return i + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer out) {
    int i = super.writeFieldCount(out);
    byte fieldCountDelta = 0;
    int fieldCountPos = reserveByte(out);
    // fieldCountDelta stays zero, and writeCountedExtras completes the reserved count byte.
    writeCountedExtras(out, fieldCountDelta, fieldCountPos, i);
    return i + 1;
  }

  private Location targetFolder;
  private KeyPair syncPoint;
  private byte syncType;
  private Location sourceFolder;
  private TargetFinder constraint;
  private long lastSync;
  private Interval syncOptions;
}
