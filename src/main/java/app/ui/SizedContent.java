/*
 * Content that keeps its size as a long written right after the BaseContent header; the buffer
 * constructor reads it back from the same place.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * All content where a size is known.
 */
public abstract class SizedContent extends BaseContent {
   public SizedContent(HashKey hash, long size) {
      super(hash);
      this.size = size;
   }
   
   public SizedContent(ByteBuffer ain) {
      super(ain);
      size = ain.getLong();
   }
   
   public void toBytes(ByteBuffer out) {
      super.toBytes(out);
      out.putLong(size);
   }

   public long getSize() {
      return size;
   }
   
   private long size;
}
