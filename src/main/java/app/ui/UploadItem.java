/*
 * A record of type 5000 that holds one upload: its blob id, its tree and its piece hashes. Each
 * present field is written as a tagged section with a reserved length that is patched afterward,
 * after a reserved count byte. On read, known tags fill fields and unknown tags go to addExtra.
 * readExtra runs after each section, using the position where that section's payload began.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class UploadItem extends AbstractRecord2 {
  private Blob tree;
  private BlobId key;
  private PieceHash[] chunks;

  public BlobId getKey() {
    return key;
  }

  public PieceHash[] getChunks() {
    return chunks;
  }

  public Blob getTree() {
    return tree;
  }

  public long getSize() {
    // Needs a tree. A record read without the tree section leaves it null.
    return tree.getSize();
  }

  @Override
  public int hashCode() {
    // Hashing and equality depend only on the blob id, so two items with the same id are equal
    // even when their trees differ.
    return key.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return ((UploadItem) obj).key.equals(key);
  }

  @Override
  public String toString() {
    return key.toString();
  }

  @Override
  public short getType() {
    return 5000;
  }

  @Override
  public int readFieldCount(ByteBuffer src) {
    int start = super.readFieldCount(src);
    byte cnt = src.get();
    for (int i = 0; i < cnt; i++) {
      int size = BufferCodec.readUnsignedShort(src);
      int tpe = src.getInt();
      int limit = src.position();
      switch (tpe) {
        case -1206801459: {
          int count = BufferCodec.readPackedInt(src);
          // Negative counts and counts larger than the remaining bytes are rejected before the
          // array is allocated, so a corrupt count fails at once instead of sizing a huge array.
          if (count < 0 || count > src.remaining()) {
            throw new BufferUnderflowException();
          }
          chunks = new PieceHash[count];
          for (int j = 0; j < count; j++) {
            PieceHash value = PieceHash.read(src);
            chunks[j] = value;
          }
          break;
        }
        case 3026845: {
          tree = Blob.fromBuffer(src);
          break;
        }
        case -735900502: {
          key = BlobId.fromBuffer(src);
          break;
        }
        default: {
          addExtra(src, size, tpe, start);
          break;
        }
      }
      // limit marks where this section's payload started, so readExtra can compare it with the
      // declared size.
      readExtra(src, limit, size, tpe);
    }
    return start + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer dst) {
    int start = super.writeFieldCount(dst);
    byte cnt = 0;
    // The count byte is reserved here and filled in by writeCountedExtras once the number of
    // written fields is known.
    int countPosition = reserveByte(dst);
    if (tree != null) {
      ++cnt;
      // reserveLength writes the tag and a length slot, and patchLength fills that slot once the
      // payload is written.
      int lengthPosition = reserveLength(dst, 3026845);
      tree.toBytes(dst);
      patchLength(dst, lengthPosition);
    }
    if (key != null) {
      ++cnt;
      int lengthPosition = reserveLength(dst, -735900502);
      key.toBytes(dst);
      patchLength(dst, lengthPosition);
    }
    if (chunks != null) {
      ++cnt;
      int lengthPosition = reserveLength(dst, -1206801459);
      BufferCodec.putPackedInt(chunks.length, dst);
      for (PieceHash e: chunks) {
        e.toBytes(dst);
      }
      patchLength(dst, lengthPosition);
    }
    writeCountedExtras(dst, cnt, countPosition, start);
    return start + 1;
  }
}
