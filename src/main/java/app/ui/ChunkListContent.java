/*
 * Sized content of type 3 that refers to a chunk list through FragmentationParameters, encoded
 * after the sized header. An optional FragmentArray trailer follows it when flag bit 8 is set on
 * read.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * The length is in bytes.
 * References a chunk list
 */
public class ChunkListContent extends SizedContent {
  public ChunkListContent(
    FragmentationParameters chunkRef,
    HashKey realHash, long length)
  {
    super(realHash, length);
    this.chunkRef = chunkRef;
  }
  
  public ChunkListContent(ByteBuffer in) {
    super(in);
    this.chunkRef = FragmentationParameters.read(in);
    // Bit 8 of the flags read by BaseContent decides whether a trailer follows; without it trailer
    // stays null and toBytes writes none.
    if ((flags & 8) != 0) {
      this.trailer = FragmentArray.read(in);
    }
  }
  
  public FragmentationParameters getChunkRef() {
    return chunkRef;
  }
  
  public void toBytes(ByteBuffer out) {
    super.toBytes(out);
    chunkRef.toBytes(out);
    if (trailer != null) {
      trailer.toBytes(out);
    }
  }
  
  public byte getType() {
    return 3;
  }
  
  public String toString() {
    return super.toString() + ", " + chunkRef;
  }
  
  private final FragmentationParameters chunkRef;
  private FragmentArray trailer;
}
