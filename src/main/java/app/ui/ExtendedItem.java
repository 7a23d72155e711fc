/*
 * Element that carries an optional filter set alongside its base-class fields. The set is written
 * as one tagged, length-prefixed field after the base fields and is read back by its tag; other
 * tags go to the base class's extension handling. Copies made through copyNode or clone copy the
 * filter set as well.
 */
package app.ui;

import java.nio.ByteBuffer;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

/**
 * Group message with an optional extra filter set.
 */
public class ExtendedItem
    extends Element2
{
  private FileFilterSet extra;


  public FileFilterSet getExtra()
  {
    return extra;
  }

  public ExtendedItem(SharedFolder app, FileFilterSet container) {
    super(app, (byte)37);
    this.extra = container;
  }

  /*
   * properties
   */

  @Override
  @SneakyThrows
  public void setKeyQuietly(VersionedKey parentKey)
  {
    try {
      super.setKeyQuietly(parentKey);

    }
    catch (ElementSuspendedException e) {
      // A suspended key registers a non-blocking invite command for this element's owner, peer key
      // and entry, and the exception is still rethrown.
      new FolderInviteCommand((UserSession) getSession(), getOwner(), getPeerKey(), getEntry()).registerNonBlocking();
      throw e;

    }

  }

  /** Sets the extra filter set.
   */
  public void setExtra(@Nonnull FileFilterSet value)
  {
    extra = value;
  }


  public ExtendedItem copyItem()
  {
    ExtendedItem copy = (ExtendedItem) super.copyNode();
    // A null filter set stays null; otherwise the copy gets the result of extra.copy().
    copy.extra = (extra == null ? null : extra.copy());
    return copy;
  }

  @Override
  public short getType()
  {
    return 41;
  }

  /*
   * constructors
   */

  /** Constructs uninitialized instance.
   */
  public ExtendedItem() {
    super();
  }

  /*
   * serialization
   */

  @Override
  public int readFieldCount(ByteBuffer buf)
  {
    int version = super.readFieldCount(buf);

    // read extra
    byte flags = buf.get();
    // The count byte gives the number of tagged fields. Each field has an unsigned-short length
    // and an int tag, and the position after the tag is passed on to readExtra.
    for (int i = 0; i < flags; i++) {
      // read local
      int localLength = BufferCodec.readUnsignedShort(buf);
      int localFlags = buf.getInt();

      int position = buf.position();

      // parse local
      switch (localFlags) {
        // This tag must match the one computeFlags writes, or a stored filter set is read as an
        // unknown field.
        case -1553550526:
          extra = (FileFilterSet) AbstractRecord2.deserialize(buf);
          break;

        default:
          addExtra(buf, localLength,
            localFlags, version);
      }

      // read extra
      readExtra(buf, position, localLength, localFlags);
    }

    // Returns one more than the base class's value, matching what computeFlags returns.
    return version + 1;
  }

  @Override
  public int computeFlags(ByteBuffer toc, ByteBuffer data)
  {
    int version = super.computeFlags(toc, data);

    byte flags = 0;
    int extraOff = reserveByte(toc);
    int position = reserveLength(data);

    // The field count is 1 when a filter set is present and 0 otherwise; a null set writes no
    // field at all.
    if (extra != null) {
      flags++;
      int off1 =  beginField(data, -1553550526);
      extra.toBytes(data);
      patchLength(data, off1);
    }

    // write extra
    writeCountedExtras(toc, (byte) 0, extraOff, version);

    // write outer
    writeHeader(data, flags, position, version);
    return version + 1;
  }


  @Override
  public VersionedMeta copyNode()
  {
    return copyItem();
  }

  @Override
  public Object clone()
  {
    return copyItem();
  }
}
