/*
 * A record of type 5001 that carries a page of uploads, the index to continue from and a
 * partitioning cursor. It uses the same tagged-section layout as UploadItem. hasMore is true for
 * any non-negative index, so a negative index marks the last page.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class UploadListMessage extends AbstractRecord2 {
  private int currentIndex;
  private ArrayList<UploadItem> uploads;
  private PartitioningKey cursor;

  public boolean hasMore() {
    return currentIndex >= 0;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public ArrayList<UploadItem> getUploads() {
    return uploads;
  }

  public PartitioningKey getCursor() {
    return cursor;
  }

  @Override
  public String toString() {
    // A missing upload list is reported as 0 uploads instead of failing.
    return "uploads: " + (uploads == null ? 0 : uploads.size()) + ", cont at: " + currentIndex;
  }

  @Override
  public short getType() {
    return 5001;
  }

  @Override
  public int readFieldCount(ByteBuffer src) {
    int start = super.readFieldCount(src);
    byte cnt = src.get();
    for (int i = 0; i < cnt; i++) {
      int code = BufferCodec.readUnsignedShort(src);
      int tpe = src.getInt();
      int limit = src.position();
      switch (tpe) {
        case 1448410841: {
          currentIndex = BufferCodec.readIntAlt(src);
          break;
        }
        case -226643310: {
          int count = BufferCodec.readPackedInt(src);
          // The count is checked against the remaining bytes before the list is sized, so a
          // corrupt value fails with BufferUnderflowException.
          if (count < 0 || count > src.remaining()) {
            throw new BufferUnderflowException();
          }
          uploads = new ArrayList<>(count);
          for (int j = 0; j < count; j++) {
            // Each item is read as a complete record through the generic deserializer and cast, so
            // the payload here must contain UploadItem records.
            UploadItem e = (UploadItem) AbstractRecord2.deserialize(src);
            uploads.add(e);
          }
          break;
        }
        case -792962708: {
          cursor = PartitioningKey.read(src);
          break;
        }
        default: {
          addExtra(src, code, tpe, start);
          break;
        }
      }
      readExtra(src, limit, code, tpe);
    }
    return start + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer dst) {
    int start = super.writeFieldCount(dst);
    int cnt = 0;
    int countPosition = reserveByte(dst);
    // The index section is always written, even when it is zero, so every encoded message carries
    // a continuation index.
    ++cnt;
    int lengthPosition = reserveLength(dst, 1448410841);
    BufferCodec.putInt(currentIndex, dst);
    patchLength(dst, lengthPosition);
    if (cursor != null) {
      ++cnt;
      lengthPosition = reserveLength(dst, -792962708);
      cursor.toBytes(dst);
      patchLength(dst, lengthPosition);
    }
    if (uploads != null) {
      ++cnt;
      lengthPosition = reserveLength(dst, -226643310);
      int count = uploads.size();
      BufferCodec.putPackedInt(count, dst);
      for (UploadItem e: uploads) {
        e.toBytes(dst);
        // count drops once per item written, so the assert confirms that the number of items
        // written matches the prefix already emitted.
        count--;
      }
      assert count == 0;
      patchLength(dst, lengthPosition);
    }
    // At most three sections are counted, so narrowing cnt to a byte cannot overflow.
    writeCountedExtras(dst, (byte) cnt, countPosition, start);
    return start + 1;
  }
}
