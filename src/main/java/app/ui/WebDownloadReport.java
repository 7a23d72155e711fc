/*
 * Reports one download: its transfer id, sizes, elapsed time, local path and remote host. toString
 * formats the byte counts with Formatter.formatSize, and the record reads and writes its six
 * fields as tags after the parent's fields, leaving out null strings.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class WebDownloadReport extends RecordBase {
  private long transferId;
  private long totalSize;
  private long elapsedMs;
  private String localPath;
  private String remoteHost;
  private long transferredBytes;

  @Override
  public String toString() {
    // Byte counts go through formatSize, while elapsedMs is printed raw with an ms suffix.
    // localPath is not included, and a null remoteHost prints as null.
    return "WebDownloadReport: " + transferId + " for " + remoteHost + ", transferred: "
            + Formatter.formatSize(transferredBytes) + " of " + Formatter.formatSize(totalSize) + " in "
            + elapsedMs + "ms";
  }

  @Override
  public short getType() {
    return 2942;
  }


  @Override
  public int readFieldCount(final ByteBuffer fb) {
    int mark = super.readFieldCount(fb);
    // Count of fields present, from 4 to 6 depending on which strings the writer had.
    byte n = fb.get();
    for (int i = 0; i < n; i++) {
      int meta = BufferCodec.readUnsignedShort(fb);
      int tag = fb.getInt();
      int pos = fb.position();
      switch (tag) {
        case -855019709:
          transferId = BufferCodec.readLong(fb);
          break;
        case -2134611775:
          transferredBytes = BufferCodec.readLong(fb);
          break;
        case -732012665:
          totalSize = BufferCodec.readLong(fb);
          break;
        case -577281999:
          elapsedMs = BufferCodec.readLong(fb);
          break;
        case 1040961294:
          remoteHost = BufferCodec.readChars(fb);
          break;
        case -1205560397:
          localPath = BufferCodec.readChars(fb);
          break;
        default:
          skipUnknown(fb, meta, tag, mark);
      }
      finishField(fb, pos, meta, tag);
    }
    return mark + 1;
  }

  @Override
  public int writeFieldCount(final ByteBuffer fb) {
    int mark = super.writeFieldCount(fb);
    byte n = 0;
    int start = beginRecord(fb);
    n++;
    int pos = beginField(fb, -855019709);
    BufferCodec.putLong(transferId, fb);
    endField(fb, pos);
    // The path and the host are both optional, and each null one lowers n by one, so the written
    // count is 4, 5 or 6.
    if (localPath != null) {
      n++;
      pos = beginField(fb, -1205560397);
      BufferCodec.putChars(localPath, fb);
      endField(fb, pos);
    }
    if (remoteHost != null) {
      n++;
      pos = beginField(fb, 1040961294);
      BufferCodec.putChars(remoteHost, fb);
      endField(fb, pos);
    }
    n++;
    pos = beginField(fb, -732012665);
    BufferCodec.putLong(totalSize, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, -577281999);
    BufferCodec.putLong(elapsedMs, fb);
    endField(fb, pos);
    n++;
    pos = beginField(fb, -2134611775);
    BufferCodec.putLong(transferredBytes, fb);
    endField(fb, pos);
    // endRecord gets the final n together with start and the parent's mark.
    endRecord(fb, n, start, mark);
    return mark + 1;
  }

}
