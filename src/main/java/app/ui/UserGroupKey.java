/*
 * A record keyed by a group ElementKey and a user name. Its equals and hashCode compare both
 * fields by value, and either field may be null. Both fields are written as tagged optional
 * entries after the superclass fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UserGroupKey extends AbstractRecord2 {
  private ElementKey group;
  private String userName;

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (group == null ? 0 : group.hashCode());
    result = prime * result + (userName == null ? 0 : userName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    UserGroupKey other = (UserGroupKey) obj;
    if (group == null) {
      if (other.group != null)
        return false;
    } else if (!group.equals(other.group))
      return false;
    if (userName == null) {
      if (other.userName != null)
        return false;
    } else if (!userName.equals(other.userName))
      return false;
    return true;
  }

  @Override
  public short getType() {
    return 338;
  }

  /**
   * After the superclass fields comes a signed byte count, then for each entry an unsigned-short
   * tag, an int id and the payload. The two known ids fill userName and group, and other ids go to
   * addExtra. Entries may arrive in any order, and a field missing from the buffer keeps its
   * current value.
   */
  @Override
  public int readFieldCount(ByteBuffer buffer) {
    int c = super.readFieldCount(buffer);
    int extraCount = buffer.get();
    for (int i = 0; i < extraCount; i++) {
      int tag = BufferCodec.readUnsignedShort(buffer);
      int id = buffer.getInt();
      int start = buffer.position();

      switch (id) {
        case -266666762:
          userName = BufferCodec.readChars(buffer);
          break;
        case -147152236:
          group = ElementKey.readKey(buffer);
          break;
        default:
          addExtra(buffer, tag, id, c);
      }
      // Called for every entry, known or not, with the position where its payload started.
      readExtra(buffer, start, tag, id);
    }
    // Returns one more than the superclass count.
    return ++c;
  }

  @Override
  public int writeFieldCount(ByteBuffer buffer) {
    int c = super.writeFieldCount(buffer);
    byte extraCount = 0;
    // The count byte is reserved first and filled by writeCountedExtras once the number of entries
    // is known. Null fields are skipped: with only group set, one entry is written and the count
    // is 1.
    int counterPos = reserveByte(buffer);

    if (group != null) {
      extraCount++;
      // These ids must match the ones in readFieldCount; reserveLength and patchLength bracket the
      // payload.
      int start = reserveLength(buffer, -147152236);
      group.toBytes(buffer);
      patchLength(buffer, start);
    }
    if (userName != null) {
      extraCount++;
      int start = reserveLength(buffer, -266666762);
      BufferCodec.putChars(userName, buffer);
      patchLength(buffer, start);
    }
    writeCountedExtras(buffer, extraCount, counterPos, c);
    return ++c;
  }


}
