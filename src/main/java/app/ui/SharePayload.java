/*
 * Serializable record describing a share: three optional listing links, a relation array, an
 * upload batch header, an enabled flag and an optional server response. It uses the tagged field
 * layout of AbstractRecord2 records, reading fields by key in any order and passing unknown keys
 * to the base class. Every field except the flag is written only when it is non-null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SharePayload extends AbstractRecord2 {
  private FileListingData attachment, reference;
  private FileListingData link;
  private Relation[] items;
  private UploadBatch header;
  private boolean enabled;
  private EntryListRecord response;

  /**
   * The check for null elements only runs when assertions are enabled.
   */
  public void setItems(Relation[] items) {
    this.items = items;
    if (items != null)
      for (Relation i : items)
        assert i != null;
  }

  public void setHeader(UploadBatch header) {
    this.header = header;
  }

  public FileListingData[] getLinks() {
    // Always three slots in this order, with nulls for absent links.
    return new FileListingData[] { attachment, link, reference };
  }

  public boolean hasLinks() {
    // The flag alone is enough to report links.
    return enabled || attachment != null || link != null || reference != null;
  }

  public Relation[] getItems() { return items; }

  public UploadBatch getHeader() { return header; }

  public FileListingData getAttachment() { return attachment; }

  /** The entry list the server answered with, or null when it sent none. */
  public EntryListRecord getResponse() { return response; }

  @Override
  public short getType() {
    return 1398;
  }

  /**
   * Reads the tagged fields of this record.
   */
  @Override
  public int readFieldCount(ByteBuffer source) {
    // Reads the base fields, then a count byte and that many tagged fields.
    int batch = super.readFieldCount(source);
    int len = source.get();

    for (int i = 0; i < len; i++) {
      int length = BufferCodec.readUnsignedShort(source);
      int key = source.getInt();
      int pos = source.position();

      switch (key) {
        case 3496698:
          // A packed count, followed by that many self-describing records.
          int itemc = BufferCodec.readPackedInt(source);
          items = new Relation[itemc];
          for (int cx = 0; cx < itemc; cx++) {
            Relation item = AbstractRecord2.deserialize(source);
            items[cx] = item;
          }
          break;
        case - 226643310:
          header = AbstractRecord2.deserialize(source);
          break;
        case   181936937:
          attachment = AbstractRecord2.deserialize(source);
          break;
        case - 21508150:
          link = AbstractRecord2.deserialize(source);
          break;
        case   264523118:
          reference = AbstractRecord2.deserialize(source);
          break;
        case - 586339537:
          enabled = BufferCodec.readBoolean(source);
          break;
        case - 340323263:
          response = AbstractRecord2.deserialize(source);
          break;
        default:
          addExtra(source, length, key, batch);
      }

      // Called for every field, known or not, with the position after its header.
      readExtra(source, pos, length, key);
    }

    return ++batch;
  }

  @Override
  public int writeFieldCount(ByteBuffer sink) {
    int batch = super.writeFieldCount(sink);
    // This local count shadows the items field, which is why the field is written as this.items
    // below.
    byte items = 0;
    int balance = reserveByte(sink);
    int s;

    if (link != null) {
      items++;
      s = reserveLength(sink, - 21508150);
      link.toBytes(sink);
      patchLength(sink, s);
    }

    if (reference != null) {
      items++;
      s = reserveLength(sink, 264523118);
      reference.toBytes(sink);
      patchLength(sink, s);
    }

    if (attachment != null) {
      items++;
      s = reserveLength(sink, 181936937);
      attachment.toBytes(sink);
      patchLength(sink, s);
    }

    if (this.items != null) {
      items++;
      s = reserveLength(sink, 3496698);
      BufferCodec.putPackedInt(this.items.length, sink);
      for (TypedMessage item : this.items)
        item.toBytes(sink);
      patchLength(sink, s);
    }

    // The flag is written unconditionally, so the count is always at least 1; e.g. with only a
    // link set it is 2.
    items++;
    s = reserveLength(sink, - 586339537);
    BufferCodec.putBoolean(enabled, sink);
    patchLength(sink, s);

    if (header != null) {
      items++;
      s = reserveLength(sink, - 226643310);
      header.toBytes(sink);
      patchLength(sink, s);
    }

    if (response != null) {
      items++;
      s = reserveLength(sink, - 340323263);
      response.toBytes(sink);
      patchLength(sink, s);
    }

    // Writes the extras and fills in the reserved count byte.
    writeCountedExtras(sink, items, balance, batch);
    return ++batch;
  }
}
