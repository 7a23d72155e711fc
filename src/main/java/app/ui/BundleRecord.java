/*
 * Reads and writes a record of item links, key locations and integer ids as tagged fields that
 * follow the superclass's own fields. Writing reserves a count byte, then for each non-null field
 * reserves a length slot with the field id, writes the payload and patches the length;
 * writeCountedExtras finally gets the count and the reserved position. Reading mirrors this:
 * superclass first, then a count byte, then per field its unsigned-short size, its int id and a
 * payload chosen by id. Both return the superclass's value plus one, which is also handed to
 * addExtra and writeCountedExtras.
 */
package app.ui;

import java.nio.ByteBuffer;

/** Serialized bundle of item links and key locations. */
@Deprecated
public class BundleRecord extends AbstractRecord2 {

  /**
   * Each array or location stays null unless its id is read, and a null one is left out when
   * writing.
   */
  private ItemLink[] extraLinks;

  private ItemLink[] attachments;

  private KeyLocation head;

  private KeyLocation tail;

  private int[] ids;

  private KeyLocation[] entries;

  /** Create bundle. */
  public BundleRecord() {
  }

  @Override
  public short getType() {
    return 1441;
  }

  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int fieldCount = super.readFieldCount(buffer);
    // Read as a signed byte, so the loop runs only for counts from 0 to 127.
    byte fieldNum = buffer.get();

    for (int i = 0; i < fieldNum; i++) {
      int size = BufferCodec.readUnsignedShort(buffer);
      int fieldId = buffer.getInt();
      // Start of the payload, passed with the declared size to readExtra once the case has
      // consumed its data.
      int oldPos = buffer.position();
      switch (fieldId) {
        case 541787416:
          // Packed length, then that many links read in order; a count of 3 reads three ItemLinks
          // into slots 0 to 2.
          int attNum = BufferCodec.readPackedInt(buffer);
          attachments = new ItemLink[attNum];
          for (int m = 0; m < attNum; m++) {

            ItemLink attachment = ItemLink.fromBytes(buffer);
            attachments[m] = attachment;
          }
          break;
        case 111188:
          int contentNum = BufferCodec.readPackedInt(buffer);
          ids = new int[contentNum];
          for (int m = 0; m < contentNum; m++) {
            // The writer emits each id with BufferCodec.putInt.
            int mimeId = BufferCodec.readIntAlt(buffer);

            ids[m] = mimeId;
          }
          break;
        case -1130997562:
          int entryNum = BufferCodec.readPackedInt(buffer);
          entries = new KeyLocation[entryNum];
          for (int m = 0; m < entryNum; m++) {

            KeyLocation entry = KeyLocation.read(buffer);
            entries[m] = entry;
          }
          break;
        case 3079842:
          tail = KeyLocation.read(buffer);
          break;
        case -896505829:
          head = KeyLocation.read(buffer);
          break;
        case 1091836000:
          int groupNum = BufferCodec.readPackedInt(buffer);
          extraLinks = new ItemLink[groupNum];
          for (int m = 0; m < groupNum; m++) {

            ItemLink link = ItemLink.fromBytes(buffer);
            extraLinks[m] = link;
          }
          break;
        default:
          // Unknown ids are handed to addExtra with their declared size.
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
    // Fields are written in a different order from the reader's switch; the reader dispatches on
    // each id, so the order carries no meaning.
    if (tail != null) {
      fieldNum++;
      int size = reserveLength(buffer, 3079842);
      tail.toBytes(buffer);
      patchLength(buffer, size);
    }
    if (attachments != null) {

      fieldNum++;
      int size = reserveLength(buffer, 541787416);
      BufferCodec.putPackedInt(attachments.length, buffer);
      for (ItemLink att : attachments) {
        att.toBytes(buffer);
      }
      patchLength(buffer, size);
    }
    if (entries != null) {
      fieldNum++;
      int size = reserveLength(buffer, -1130997562);
      BufferCodec.putPackedInt(entries.length, buffer);
      for (KeyLocation entry : entries) {
        entry.toBytes(buffer);
      }
      patchLength(buffer, size);
    }
    if (ids != null) {
      fieldNum++;
      int size = reserveLength(buffer, 111188);
      BufferCodec.putPackedInt(ids.length, buffer);
      for (int id : ids) {
        BufferCodec.putInt(id, buffer);
      }
      patchLength(buffer, size);
    }
    if (extraLinks != null) {
      fieldNum++;
      int size = reserveLength(buffer, 1091836000);
      BufferCodec.putPackedInt(extraLinks.length, buffer);
      for (ItemLink link : extraLinks) {
        link.toBytes(buffer);
      }
      patchLength(buffer, size);
    }
    if (head != null) {
      fieldNum++;
      int size = reserveLength(buffer, -896505829);
      head.toBytes(buffer);
      patchLength(buffer, size);
    }
    writeCountedExtras(buffer, fieldNum, mNum, fieldCount);
    return fieldCount + 1;
  }
}
