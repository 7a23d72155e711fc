/*
 * Sized content of type 2 with nothing beyond the sized header; it encodes and decodes exactly as
 * SizedContent does.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The length is in bytes.
 */
public class OneChunkContent extends SizedContent {
   private static final Logger log = LoggerFactory.getLogger(OneChunkContent.class);

   public OneChunkContent(HashKey hash, long length) {
     super(hash, length);
     // Sizes of 300000 bytes or more are logged as a warning but still accepted.
     if (getSize() >= 300000L) {
        log.warn("Found large OneChunkContent " + getHash() + " of size " + getSize());
     }
   }

   public OneChunkContent(ByteBuffer in) {
     super(in);
   }

   public void toBytes(ByteBuffer out) {
     super.toBytes(out);
   }

   public byte getType() {
  	 return 2;
   }
}
