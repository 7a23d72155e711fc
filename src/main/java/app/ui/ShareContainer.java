/*
 * Serializable record carrying a share payload, child VersionedMeta entries and a deprecated
 * relation array. Reading and writing use a tagged layout: a count byte, then for each field an
 * unsigned-short length, an int key and the body. Unknown keys are handed to the base class so
 * they are preserved. readFieldCount and writeFieldCount each call the superclass first and return
 * its count plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Serializable record holding a share payload and its child entries.
 */
public class ShareContainer extends AbstractRecord2 {
  /**
   * Still read and written, so records that carry it keep it through a round trip.
   */
  @Deprecated
  private Relation[] legacyItems;
  private SharePayload payload;
  private VersionedMeta[] children;

  public ShareContainer() {
  }

  public ShareContainer(SharePayload payload) {
    this.payload = payload;
  }

  public SharePayload getPayload() {
    return payload;
  }

  public VersionedMeta[] getChildren() {
    return children;
  }

  public VersionedMeta findChild(ElementKey link) {
    // Linear search by entry key; returns null when there are no children or none match.
    if (children != null)
      for (VersionedMeta m : children)
        if (m.getEntry().equals(link))
          return m;
    return null;
  }

  @Override
  public short getType() {
    return 1302;
  }

  /**
   * Reads the tagged fields of this record.
   */
  @Override
  public int readFieldCount(ByteBuffer source) {
    int batch = super.readFieldCount(source);
    int len = source.get();

    for (int i = 0; i < len; i++) {
      int length = BufferCodec.readUnsignedShort(source);
      int key = source.getInt();
      // Position just after the field header, passed with the length to readExtra.
      int pos = source.position();

      // Fields are matched by key, so their order in the data need not match the write order.
      switch (key) {
        case 801653243:
        {
          int itemc = BufferCodec.readPackedInt(source);
          children = new VersionedMeta[itemc];
          for (int cx = 0; cx < itemc; cx++) {
            VersionedMeta item = AbstractRecord2.deserialize(source);
            children[cx] = item;
          }
          break;
        }
        case 1406359001:
        {
          int itemc = BufferCodec.readPackedInt(source);
          legacyItems = new Relation[itemc];
          for (int cx = 0; cx < itemc; cx++) {
            Relation item = AbstractRecord2.deserialize(source);
            legacyItems[cx] = item;
          }
          break;
        }
        case - 1412808770:
          payload = AbstractRecord2.deserialize(source);
          break;
        default:
          addExtra(source, length, key, batch);
      }

      readExtra(source, pos, length, key);
    }

    return ++batch;
  }

  @Override
  public int writeFieldCount(ByteBuffer sink) {
    int batch = super.writeFieldCount(sink);
    byte items = 0;
    // Reserves the count byte, which writeCountedExtras fills in once the number of present fields
    // is known.
    int balance = reserveByte(sink);
    int s;

    // Absent fields are skipped rather than written as null; e.g. with payload and children set
    // and no legacy items, the count is 2.
    if (payload != null) {
      items++;
      s = reserveLength(sink, - 1412808770);
      payload.toBytes(sink);
      // patchLength writes the body length back into the header that reserveLength reserved.
      patchLength(sink, s);
    }

    if (children != null) {
      items++;
      s = reserveLength(sink, 801653243);
      BufferCodec.putPackedInt(children.length, sink);
      for (TypedMessage item : children)
        item.toBytes(sink);
      patchLength(sink, s);
    }

    if (legacyItems != null) {
      items++;
      s = reserveLength(sink, 1406359001);
      BufferCodec.putPackedInt(legacyItems.length, sink);
      for (TypedMessage item : legacyItems)
        item.toBytes(sink);
      patchLength(sink, s);
    }

    writeCountedExtras(sink, items, balance, batch);
    return ++batch;
  }
}
